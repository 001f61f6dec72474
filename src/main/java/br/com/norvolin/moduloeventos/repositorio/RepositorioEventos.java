package br.com.norvolin.moduloeventos.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarDocumentoEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.DetalhesMotivoEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.SincronizacaoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The events part of the association API. Each method posts its JSON body and reports the answer,
 * or mensagemErro when the request failed, by posting its event on BusProvider.
 */
public class RepositorioEventos {

    private Context _contexto;

    public RepositorioEventos(Context context) {
        _contexto = context;
    }

    public void sincronizarParametrosEvento(String json) {
        final SincronizacaoEvento evento = new SincronizacaoEvento();
        enviar("Evento/SincronizarParametrosEvento", json, evento, (retorno, erro) -> {
            evento.retornoMotivoEvento = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void consultarListaEventoPorIdVeiculo(String json) {
        final ListarEventos evento = new ListarEventos();
        enviar("Evento/ConsultarListaEventoPorIdVeiculo", json, evento, (retorno, erro) -> {
            evento.retornoListaEventos = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void consultarDetalhesMotivoEvento(String json) {
        final DetalhesMotivoEvento evento = new DetalhesMotivoEvento();
        enviar("Evento/ConsultarDetalhesMotivoEvento", json, evento, (retorno, erro) -> {
            evento.retornoDetalhesMotivo = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void cadastrarEvento(String json) {
        final CadastrarEvento evento = new CadastrarEvento();
        enviar("Evento/CadastrarEvento", json, evento, (retorno, erro) -> {
            evento.retornoCadastro = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void cadastrarDocumentoEvento(String json) {
        final CadastrarDocumentoEvento evento = new CadastrarDocumentoEvento();
        enviar("Evento/CadastrarDocumentoEvento", json, evento, (retorno, erro) -> {
            evento.retornoCadastroDocumento = retorno;
            evento.mensagemErro = erro;
        });
    }

    private interface PreencherEvento {
        void preencher(JsonObject retorno, String mensagemErro);
    }

    private void enviar(String caminho, String json, final Object evento, final PreencherEvento preencherEvento) {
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
                            preencherEvento.preencher(result, null);
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            preencherEvento.preencher(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
