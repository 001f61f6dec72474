/*
 * Reuses the online coupon list for in-store coupons, adding the branch list passed in and tagging
 * its page requests as Fisico.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import br.com.norvolin.modulolecuponbeneficios.EnumsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsClasseLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseBranches;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCupons;

import java.util.List;

/** An organisation's coupons used in its stores, each with the address of its nearest branch. */
public class AdapterCuponsFisicos extends AdapterCuponsOnline {

    private final List<ClasseBranches> _filiais;

    public AdapterCuponsFisicos(MeusCuponsClasseLeCuponActivity activity, List<ClasseCupons> cupons, List<ClasseBranches> filiais, iListenerPaginacaoCupons<String> listenerPaginacao) {
        super(activity, cupons, listenerPaginacao, EnumsLeCupon.TipoCupom.Fisico);
        _filiais = filiais;
    }

    @Override
    protected String endereco(int posicao) {
        // The position is ignored: every coupon shows the first branch's address. A null or empty
        // branch list yields null, which the base adapter turns into a hidden address line.
        return _filiais == null || _filiais.isEmpty() ? null : _filiais.get(0).getFull_address();
    }
}
