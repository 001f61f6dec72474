package br.com.norvolin.modulopromocao.controller.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopromocao.R;
import br.com.norvolin.modulopromocao.controller.repositorio.evento.PromocaoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/** Sends the associate's promotion entry to the association API and posts the answer as a PromocaoEvento on BusProvider. */
public class PromocaoRepositorio {

    private final Context _contexto;

    public PromocaoRepositorio(Context context) {
        _contexto = context;
    }

    public void enviarPromocao(String json) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Promocao/EnviarPromocao";
            final PromocaoEvento promocaoEvento = new PromocaoEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            promocaoEvento.retornoPromocao = result;
                            BusProvider.post(promocaoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            promocaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(promocaoEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
