/*
 * Callback that AdapterFiltroPlacas calls with a tapped plate, whether that tap selected it or
 * cleared it.
 */
package br.com.norvolin.modulofinanceiro.adapters;

public interface InterfacePlacaSelecionada<T> {

    void placaSelecionada(T placa);
}
