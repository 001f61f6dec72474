/*
 * Callback fired with the notification whose row card the user tapped.
 */
package br.com.norvolin.modulorastreamentologica.adapter;

import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica;

public interface ListenerNotificacaoSelecionada {
    void notificacaoSelecionada(ClasseNotificacaoLogica classeNotificacaoLogica);
}
