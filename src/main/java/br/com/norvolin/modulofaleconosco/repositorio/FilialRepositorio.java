package br.com.norvolin.modulofaleconosco.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/** The association API's branch list; the answer is posted on BusProvider. */
public class FilialRepositorio {

    private Context _contexto;

    public FilialRepositorio(Context context) {
        _contexto = context;
    }

    public void consultarFiliaisAssociacao(String jsonFiliais) {
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Filial/ConsultarFiliaisAssociacao";
        final FilialAssociacaoEvento filialEvento = new FilialAssociacaoEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonFiliais)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            filialEvento.retornoFilial = result;
                            BusProvider.post(filialEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            filialEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(filialEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
