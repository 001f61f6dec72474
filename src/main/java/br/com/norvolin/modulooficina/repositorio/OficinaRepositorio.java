package br.com.norvolin.modulooficina.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinasAssociacao;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;

import com.google.gson.Gson;

/** Asks the association API for its workshops and posts the answer as an OficinasEvento on BusProvider. */
public class OficinaRepositorio {

    private final Context _contexto;

    public OficinaRepositorio(Context context) {
        _contexto = context;
    }

    /** destaques: only the highlighted workshops (the home's cards), otherwise all of them. */
    public void consultarOficinas(ClasseEntradaOficinasAssociacao entradaOficinas, boolean destaques) {
        try {
            // The base address is joined as is. With destaques true the URL ends in
            // "Oficina/ConsultarOficinasDestaque", otherwise in "Oficina/ConsultarOficinas".
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Oficina/ConsultarOficinas" + (destaques ? "Destaque" : "");
            final OficinasEvento oficinasEvento = new OficinasEvento();

            // The event is posted on both success and failure; receivers tell them apart by
            // mensagemErro.
            RequisicaoJson.postar(_contexto, url, new Gson().toJson(entradaOficinas), (resultado, mensagemErro) -> {
                oficinasEvento.retornoOficinas = resultado;
                oficinasEvento.mensagemErro = mensagemErro;
                BusProvider.post(oficinasEvento);
            });
        } catch (Exception ex) {
            // Errors thrown here are only logged; no event is posted for them.
            ex.printStackTrace();
        }
    }
}
