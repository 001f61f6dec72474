package br.com.norvolin.moduloassistenciaaid.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.AtendimentoAidEvento;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.ChecklistAidEvento;

import com.google.gson.JsonObject;

/**
 * Calls of the AID assistance API at the module's link. Each posts a JSON body and reports on
 * BusProvider with the reply or mensagemErro.
 */
public class RepositorioAid {

    private interface Entrega {
        void entregar(JsonObject retorno, String mensagemErro);
    }

    private final Context _contexto;
    private final String _linkBase;

    public RepositorioAid(Context context, String linkBase) {
        _contexto = context;
        _linkBase = linkBase;
    }

    public void consultarChecklist(String json) {
        enviar("Checklist/Consultar", json, (retorno, erro) -> {
            ChecklistAidEvento evento = new ChecklistAidEvento();
            evento.retornoChecklist = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void abrirAtendimento(String json) {
        enviar("Atendimento/Abrir", json, (retorno, erro) -> {
            AtendimentoAidEvento evento = new AtendimentoAidEvento();
            evento.retornoAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    private void enviar(String caminho, String json, Entrega entrega) {
        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", _linkBase + caminho)
                    .header("Content-Type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            entrega.entregar(result, null);
                        }

                        @Override
                        public void onError(Exception e) {
                            entrega.entregar(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
