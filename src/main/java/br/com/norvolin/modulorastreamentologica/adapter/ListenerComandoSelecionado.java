/*
 * Callback fired with the command whose card the user tapped.
 */
package br.com.norvolin.modulorastreamentologica.adapter;

import br.com.norvolin.modulorastreamentologica.dto.ClasseComandoLogica;

public interface ListenerComandoSelecionado {
    void onComandoSelecionado(ClasseComandoLogica classeComandoLogica);
}
