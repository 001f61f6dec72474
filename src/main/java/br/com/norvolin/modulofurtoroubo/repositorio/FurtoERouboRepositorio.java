package br.com.norvolin.modulofurtoroubo.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboEvento;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The association API's theft/robbery calls. Each posts its answer on BusProvider, with either the
 * answer or mensagemErro filled in.
 */
public class FurtoERouboRepositorio {

    private Context _contexto;

    public FurtoERouboRepositorio(Context context) {
        _contexto = context;
    }

    public void enviarAvisoFurtoRoubo(String jsonFurtoRoubo) {
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "FurtoRoubo/EnviarAvisoFurtoRoubo";
        final FurtoRouboEvento furtoRouboEvento = new FurtoRouboEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonFurtoRoubo)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            furtoRouboEvento.retornoFurtoRoubo = result;
                            BusProvider.post(furtoRouboEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            furtoRouboEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(furtoRouboEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void consultarFurtoRoubo(String jsonHistorico) {
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "FurtoRoubo/ConsultarHistoricoFurtoRoubo";
        final FurtoRouboHistoricoEvento historicoEvento = new FurtoRouboHistoricoEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonHistorico)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            historicoEvento.retornoFurtoRoubo = result;
                            BusProvider.post(historicoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            historicoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(historicoEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
