package br.com.norvolin.modulooficina.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinasAssociacao;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Asks the association API for its workshops and posts the answer as an OficinasEvento on BusProvider. */
public class OficinaRepositorio {

    private final Context _contexto;

    public OficinaRepositorio(Context context) {
        _contexto = context;
    }

    /** destaques: only the highlighted workshops (the home's cards), otherwise all of them. */
    public void consultarOficinas(ClasseEntradaOficinasAssociacao entradaOficinas, boolean destaques) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Oficina/ConsultarOficinas" + (destaques ? "Destaque" : "");
            final OficinasEvento oficinasEvento = new OficinasEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(new Gson().toJson(entradaOficinas))
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            oficinasEvento.retornoOficinas = result;
                            BusProvider.post(oficinasEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            oficinasEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(oficinasEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
