/*
 * Receives the result of a login: the built tracking session on success, or a message to show on
 * failure.
 */
package br.com.norvolin.modulorastreamentologica.controllers.login;

import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;

public interface AutenticacaoLogicaListener {

    void onAutenticacaoLogicaSucesso(ClasseRastreamentoLogica classeRastreamentoLogica);

    void onAutenticacaoLogicaErro(String mensagemErro);

}
