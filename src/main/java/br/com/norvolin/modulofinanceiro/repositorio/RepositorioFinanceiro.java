package br.com.norvolin.modulofinanceiro.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.FotoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.GuiasFotosRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The finance calls of the association API. Each method posts its JSON body and reports the answer
 * by posting its event on BusProvider, with either the answer or mensagemErro filled in.
 */
public class RepositorioFinanceiro {

    private interface PreencherEvento {
        void preencher(JsonObject resultado, String mensagemErro);
    }

    private Context _contexto;

    public RepositorioFinanceiro(Context context) {
        _contexto = context;
    }

    public void consultarSegundaVia(String json) {
        final SegundaViaEvento evento = new SegundaViaEvento();
        enviar("Financeiro/ConsultarSegundaVia", json, evento, (resultado, erro) -> {
            evento.retornoSegundaVia = resultado;
            evento.mensagemErro = erro;
        });
    }

    public void consultarPermissaoRevistoria(String json) {
        final PermissaoRevistoriaEvento evento = new PermissaoRevistoriaEvento();
        enviar("Financeiro/Revistoria/ConsultarPermissaoRevistoria", json, evento, (resultado, erro) -> {
            evento.retornoPermissaoRevistoria = resultado;
            evento.mensagemErro = erro;
        });
    }

    public void consultarGuiasFotosRevistoria(String json) {
        final GuiasFotosRevistoriaEvento evento = new GuiasFotosRevistoriaEvento();
        enviar("Financeiro/Revistoria/ConsultarGuiasFotos", json, evento, (resultado, erro) -> {
            evento.retornoGuiasFotos = resultado;
            evento.mensagemErro = erro;
        });
    }

    public void enviarFotoRevistoria(String json) {
        final FotoRevistoriaEvento evento = new FotoRevistoriaEvento();
        enviar("Financeiro/Revistoria/EnviarFotoRevistoria", json, evento, (resultado, erro) -> {
            evento.retornoFotoRevistoria = resultado;
            evento.mensagemErro = erro;
        });
    }

    private void enviar(String caminho, String json, final Object evento, final PreencherEvento retorno) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho;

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
                            retorno.preencher(result, null);
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            retorno.preencher(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
