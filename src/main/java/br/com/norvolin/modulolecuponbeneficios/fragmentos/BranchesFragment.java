/*
 * Lists the branches the hosting coupons activity holds, one row per full address, and hands the
 * tapped branch's id and address back to that activity through retornoIdFiliais. The fragment
 * keeps no state of its own; the list is read from the activity each time the view is created.
 */
package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsClasseLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseBranches;

import java.util.ArrayList;
import java.util.List;

/** The organisation's branches by address; the one tapped goes back to the coupons screen. */
public class BranchesFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branches, container, false);
        try {
            // The host must be MeusCuponsClasseLeCuponActivity; any other host throws here, the
            // exception is caught, and the view shows an empty list.
            MeusCuponsClasseLeCuponActivity activity = (MeusCuponsClasseLeCuponActivity) requireActivity();
            List<ClasseBranches> filiais = activity.listabranches();
            List<String> enderecos = new ArrayList<>();
            // Addresses are built in the branches' order, so a row's position indexes the same
            // branch in filiais.
            for (ClasseBranches filial : filiais) enderecos.add(filial.getFull_address());

            ListView listViewFiliais = view.findViewById(R.id.listViewFiliais);
            listViewFiliais.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, enderecos));
            listViewFiliais.setOnItemClickListener((parent, item, posicao, id) ->
                    activity.retornoIdFiliais(filiais.get(posicao).getId(), filiais.get(posicao).getFull_address()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
