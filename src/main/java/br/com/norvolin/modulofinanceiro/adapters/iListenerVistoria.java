/*
 * Callback through which AdapterListaRevistoria hands on the vehicle whose row was tapped.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

public interface iListenerVistoria {

    void itemClickedPlacas(ClasseVeiculo veiculo);
}
