/*
 * Sends the associate's requests to the association API and reports each answer as an event on
 * BusProvider. Each public method serializes its DTO with the shared Gson; the financial query
 * takes ready JSON instead. It then hands the body to postar, which prefixes the path with the
 * ENDERECOCONEXAO string resource. In the callback it fills a fresh event with the result and the
 * error message before posting it. Both recovery steps go through one private helper and answer
 * with the same RecuperarSenhaEvento, so a listener must know which step it asked for.
 */
package br.com.norvolin.moduloassociado.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.moduloassociado.R;
import br.com.norvolin.moduloassociado.dto.ClasseAlterarSenhaDTO;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaEmailDTO;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaSmsDTO;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEmailEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaSMSEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RecuperarSenhaEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;

import com.google.gson.Gson;

/**
 * The associate's calls to the association API. Each posts its request and reports the answer as an
 * event on BusProvider, with the answer or mensagemErro filled in.
 */
public class RepositorioAssociado {


    /**
     * Used to read the base address resource and handed to RequisicaoJson with every request.
     */
    private final Context _contexto;
    /**
     * One instance serves every call and is used here only to turn DTOs into JSON.
     */
    private final Gson _gson = new Gson();

    public RepositorioAssociado(Context context) {
        _contexto = context;
    }

    public void enviarSmsParaTrocaSenha(ClasseEnviarSenhaSmsDTO enviarSenhaSmsDTO) {
        final AlterarSenhaSMSEvento evento = new AlterarSenhaSMSEvento();
        // The event is created before the request and filled only inside the callback, so it is
        // posted once the callback runs, carrying whichever of the two values it received.
        postar("Associado/EnviarSmsTrocaSenha", _gson.toJson(enviarSenhaSmsDTO), (resultado, mensagemErro) -> {
            evento.retornoSms = resultado;
            evento.mensagemErro = mensagemErro;
            BusProvider.post(evento);
        });
    }

    public void enviarEmailParaTrocaSenha(ClasseEnviarSenhaEmailDTO enviarSenhaEmailDTO) {
        final AlterarSenhaEmailEvento evento = new AlterarSenhaEmailEvento();
        postar("Associado/EnviarEmailTrocaSenha", _gson.toJson(enviarSenhaEmailDTO), (resultado, mensagemErro) -> {
            evento.retornoEmail = resultado;
            evento.mensagemErro = mensagemErro;
            BusProvider.post(evento);
        });
    }

    /**
     * Unlike the other calls, takes the body already as JSON text and sends it unchanged, so the
     * caller builds the whole request.
     */
    public void consultarSituacaoFinanceiraAssociado(String json) {
        final SituacaoFinanceiraEvento evento = new SituacaoFinanceiraEvento();
        postar("Associado/ConsultarSituacaoFinanceira", json, (resultado, mensagemErro) -> {
            evento.retornoSituacaoFinanceira = resultado;
            evento.mensagemErro = mensagemErro;
            BusProvider.post(evento);
        });
    }

    public void alterarSenha(ClasseAlterarSenhaDTO alterarSenhaDTO) {
        final AlterarSenhaEvento evento = new AlterarSenhaEvento();
        postar("Associado/AlterarSenha", _gson.toJson(alterarSenhaDTO), (resultado, mensagemErro) -> {
            evento.retornoAlterarSenha = resultado;
            evento.mensagemErro = mensagemErro;
            BusProvider.post(evento);
        });
    }

    /** First recovery step: the API sends a code to the associate's e-mail. */
    public void solicitarRecuperacaoSenha(ClasseAlterarSenhaDTO recuperarSenhaDTO) {
        // Both steps differ only in their path, so listeners cannot tell their answers apart by
        // event type.
        recuperarSenha("Associado/SolicitarRecuperacaoSenha", recuperarSenhaDTO);
    }

    /** Second recovery step: with the code, the new password; the answer carries the associate as the login's does. */
    public void recuperarSenha(ClasseAlterarSenhaDTO recuperarSenhaDTO) {
        recuperarSenha("Associado/RecuperarSenha", recuperarSenhaDTO);
    }

    /**
     * Posts the DTO to the given path; the event it fills does not record which path was used.
     */
    private void recuperarSenha(String caminho, ClasseAlterarSenhaDTO recuperarSenhaDTO) {
        final RecuperarSenhaEvento evento = new RecuperarSenhaEvento();
        postar(caminho, _gson.toJson(recuperarSenhaDTO), (resultado, mensagemErro) -> {
            evento.retornoRecuperarSenha = resultado;
            evento.mensagemErro = mensagemErro;
            BusProvider.post(evento);
        });
    }

    private void postar(String caminho, String body, RequisicaoJson.Resposta retorno) {
        // The URL is the resource text followed directly by the path with no separator added, so
        // the resource must end where a path such as Associado/AlterarSenha can follow.
        RequisicaoJson.postar(_contexto, _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho, body, retorno);
    }
}
