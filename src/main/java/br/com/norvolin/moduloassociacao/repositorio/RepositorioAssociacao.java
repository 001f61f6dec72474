/*
 * Calls the association's HTTP endpoints, each public method POSTing the caller's JSON string to a
 * URL built from a base address string resource plus a fixed path. Results are never returned;
 * they are delivered by posting an event object to BusProvider. Every method creates a fresh
 * event, samples network state and sends the request. On success it stores the reply in the
 * event's result field, and on failure it stores a message from UtilsMobile.validarErroRequisicao
 * in mensagemErro, posting that same event either way. Receivers therefore check mensagemErro
 * first, as PopUpActivity does. Push registration uses a separate base address and a text reply.
 */
package br.com.norvolin.moduloassociacao.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.DocumentosAssociacaoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.DocumentosAssociadoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.PopUpEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.PushEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

public class RepositorioAssociacao {

    /**
     * Context used for string resources, network-state checks and the IonHelper builder, and held
     * for the repository's lifetime.
     */
    private Context _contexto;

    public RepositorioAssociacao(Context context) {
        _contexto = context;
    }

    /**
     * Sends the token JSON to the ENDERECOPUSHSERVER base address instead of ENDERECOCONEXAO. The
     * URL and event are built before the try, so an exception while reading the resource reaches
     * the caller instead of being printed.
     */
    public void cadastrarTokenPushServer(String jsonPush) {
        String urlPush = _contexto.getResources().getString(R.string.ENDERECOPUSHSERVER) + "Assinatura/InscreverTokenSgaAssociado";
        final PushEvento pushEvento = new PushEvento();

        try {
            // Network state is captured when the request starts, not when it fails, so
            // validarErroRequisicao describes the connection as it was at send time; the values
            // are final so the listener can use them.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", urlPush)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonPush)
                    .asString(new IonHelper.IonHelperListener<String>() {
                        @Override
                        public void onResult(String retorno) {
                            JsonObject jsonRetorno = new JsonObject();
                            jsonRetorno.addProperty("retorno", retorno);

                            pushEvento.retornoPush = jsonRetorno;
                            BusProvider.post(pushEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            // The error path fills only mensagemErro, so each posted PushEvento is
                            // filled either from a reply or from an error.
                            pushEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(pushEvento);
                        }
                    });
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches association data, and a successful JSON reply goes into
     * AssociacaoEvento.retornoAssociacao.
     */
    public void consultarDadosAssociacao(String body) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Associacao/ConsultarDadosAssociacao";
            final AssociacaoEvento associacaoEvento = new AssociacaoEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            // The header name is "Content-Type" here and "Content-type" in the push and
            // SolicitarOuvidoria calls; HTTP header names are case-insensitive, so both send the
            // same header.
            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(body)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            associacaoEvento.retornoAssociacao = result;
                            BusProvider.post(associacaoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            associacaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(associacaoEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the association's documents into DocumentosAssociacaoEvento.retornoDocumento;
     * failures follow the same mensagemErro path as the other methods.
     */
    public void consultarDocumentosAssociacao(String body) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Associacao/consultarDocumentosAssociacao";
            final DocumentosAssociacaoEvento documentosAssociacaoEvento = new DocumentosAssociacaoEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(body)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            documentosAssociacaoEvento.retornoDocumento = result;
                            BusProvider.post(documentosAssociacaoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            documentosAssociacaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(documentosAssociacaoEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the member's document list from the Associado path, unlike its neighbours, and
     * stores the reply in retornoApi.
     */
    public void consultarDocumentosAssociado(String body) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Associado/ConsultarListaDeDocumentosAssociado";
            final DocumentosAssociadoEvento documentosAssociadoEvento = new DocumentosAssociadoEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(body)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            documentosAssociadoEvento.retornoApi = result;
                            BusProvider.post(documentosAssociadoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            documentosAssociadoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(documentosAssociadoEvento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts jsonOuvidoria to Solicitacao/SolicitarOuvidoria. As in cadastrarTokenPushServer, the
     * URL and event are created outside the try.
     */
    public void enviarEmailOuvidoria(String jsonOuvidoria) {
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Solicitacao/SolicitarOuvidoria";
        final OuvidoriaEvento ouvidoriaEvento = new OuvidoriaEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonOuvidoria)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            ouvidoriaEvento.retornoOuvidoria = result;
                            BusProvider.post(ouvidoriaEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            ouvidoriaEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(ouvidoriaEvento);
                        }
                    });

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the pop-up list and posts a PopUpEvento, the same event type that
     * cadastrarAcessosPopUp posts, so any registered PopUpEvento receiver gets both replies and
     * cannot tell them apart by type.
     */
    public void consultarListaDePopUpAssociacao(String body){

        try{
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Associacao/ConsultarListaDePopUpAssociacao";
            final PopUpEvento popUpEvento = new PopUpEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST",url)
                    .header("Content-Type", "application/json")
                    .setStringBody(body)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            popUpEvento.retornoPopUp = result;
                            BusProvider.post(popUpEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            popUpEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(popUpEvento);
                        }
                    });


        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records a pop-up answer built by PopUpActivity.cadastrarAceitePopUp and puts the JSON reply
     * into retornoPopUp, where that screen reads "Sucesso" and, on failure, "RetornoErro".
     */
    public void cadastrarAcessosPopUp(String body){

        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Associacao/CadastrarAcessosPopUp";
            final PopUpEvento popUpEvento = new PopUpEvento();

            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(body)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            // Each call creates its own PopUpEvento, so two calls in flight at
                            // once write to separate objects.
                            popUpEvento.retornoPopUp = result;
                            BusProvider.post(popUpEvento);
                        }
                        @Override
                        public void onError(Exception e) {
                            popUpEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(popUpEvento);
                        }
                    });

        }
        catch (Exception e){
            // An exception while building or starting the request is only printed and no event is
            // posted, so a screen waiting for the reply receives nothing.
            e.printStackTrace();
        }
    }

}
