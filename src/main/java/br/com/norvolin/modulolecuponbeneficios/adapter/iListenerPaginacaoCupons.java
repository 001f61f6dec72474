package br.com.norvolin.modulolecuponbeneficios.adapter;

import br.com.norvolin.modulolecuponbeneficios.EnumsLeCupon;

/** Told by a coupon list when its last coupon is shown, to ask for the next page. */
public interface iListenerPaginacaoCupons<T> {

    /**
     * Called from onBindViewHolder, possibly several times for the same last coupon.
     */
    void ultimoCupomAlcancado(EnumsLeCupon.TipoCupom tipoCupom);
}
