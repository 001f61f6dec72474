package br.com.norvolin.modulologin.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The login's calls to the association API. Each posts its request and reports the answer as an
 * event on BusProvider, with the answer or mensagemErro filled in.
 */
public class LoginRepositorio {

    private interface Resposta {
        void entregar(JsonObject resultado, String mensagemErro);
    }

    private final Context _contexto;

    public LoginRepositorio(Context context) {
        _contexto = context;
    }

    public void consultarAssociado(String json) {
        final LoginEvento loginEvento = new LoginEvento();
        postar("Associado/ConsultarAssociado", json, (resultado, mensagemErro) -> {
            loginEvento.retornoLogin = resultado;
            loginEvento.mensagemErro = mensagemErro;
            BusProvider.post(loginEvento);
        });
    }

    /** Tells the API the associate has read the pending audit documents. */
    public void confirmarAuditoria(String json) {
        final AuditoriaEvento auditoriaEvento = new AuditoriaEvento();
        postar("Associado/ConfirmarAuditoria", json, (resultado, mensagemErro) -> {
            auditoriaEvento.retornoAuditoria = resultado;
            auditoriaEvento.mensagemErro = mensagemErro;
            BusProvider.post(auditoriaEvento);
        });
    }

    private void postar(String caminho, String json, final Resposta resposta) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho;

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<JsonObject>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            resposta.entregar(result, null);
                        }

                        @Override
                        public void onError(Exception e) {
                            resposta.entregar(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
