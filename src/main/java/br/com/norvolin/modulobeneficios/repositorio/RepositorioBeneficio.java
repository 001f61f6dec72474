package br.com.norvolin.modulobeneficios.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;

import com.google.gson.Gson;

/** Asks the association API for its benefits and posts the answer as a BeneficiosEvento on BusProvider. */
public class RepositorioBeneficio {

    private final Context _contexto;

    public RepositorioBeneficio(Context context) {
        _contexto = context;
    }

    /** destaques: only the highlighted benefits (the home's cards), otherwise all of them. */
    public void consultarBeneficios(ClasseEntradaBeneficios entradaBeneficios, boolean destaques) {
        try {
            // With destaques true, the request goes to "…Beneficio/ConsultarBeneficiosDestaque".
            // With false, it goes to "…Beneficio/ConsultarBeneficios".
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Beneficio/ConsultarBeneficios" + (destaques ? "Destaque" : "");
            // Each call gets its own event. The callback fills it and posts it whether or not the
            // request failed.
            final BeneficiosEvento beneficiosEvento = new BeneficiosEvento();

            RequisicaoJson.postar(_contexto, url, new Gson().toJson(entradaBeneficios), (resultado, mensagemErro) -> {
                beneficiosEvento.retornoBeneficios = resultado;
                beneficiosEvento.mensagemErro = mensagemErro;
                BusProvider.post(beneficiosEvento);
            });
        } catch (Exception ex) {
            // If building or sending the request throws, no event is posted. A subscriber waiting
            // for one then gets no answer.
            ex.printStackTrace();
        }
    }
}
