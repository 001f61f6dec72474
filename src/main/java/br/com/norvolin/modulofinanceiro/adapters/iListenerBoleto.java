/*
 * Implemented by ListaFaturasFragment, which opens the second copy of the invoice it receives.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import br.com.norvolin.genericos.objetodominio.ClasseBoleto;

public interface iListenerBoleto {

    void itemClickedBoleto(ClasseBoleto boleto);
}
