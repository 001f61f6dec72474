/*
 * Shows the club's organisations and opens the coupons screen for the one tapped. onCreateView
 * wires the list and the toolbar bell, then requests the first page of organisations with the
 * panel's key and secret and the stored LeCupon session. The answer arrives as an
 * EventoOrganizacoes on the module bus, which this fragment only hears between onStart and onStop.
 * retornoOrganizacoes replaces the organisations and the adapter's rows together, so a tapped
 * position indexes the organisation it shows.
 */
package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsClasseLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.NotificacoesLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoOrganizacoes;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseOrganizacao;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioClasseLeCupon;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The club's home: its organisations, a tap opening that organisation's coupons; the bell of the
 * toolbar opens the notifications.
 */
public class HomeFragment extends Fragment {

    private ListView listViewOrganizacoes;
    private AppCompatTextView txtMensagemHome;
    /**
     * Kept in the adapter's row order, because the click listener reads it by position; replaced
     * whole on each answer.
     */
    private List<ClasseOrganizacao> organizacoes = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_lecupon, container, false);
        try {
            listViewOrganizacoes = view.findViewById(R.id.listViewOrganizacoes);
            txtMensagemHome = view.findViewById(R.id.txtMensagemHome);
            listViewOrganizacoes.setOnItemClickListener((parent, item, posicao, id) -> abrirCupons(organizacoes.get(posicao)));
            // The bell lives in the activity's layout, not this fragment's. It is wired before the
            // load, so if botaoCustom is absent the exception skips carregarOrganizacoes.
            requireActivity().findViewById(R.id.botaoCustom).setOnClickListener(v ->
                    startActivity(new Intent(getActivity(), NotificacoesLeCuponActivity.class)));
            carregarOrganizacoes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; an answer posted while stopped does not reach this
        // fragment.
        BusProviderModulos.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProviderModulos.getInstance().unregister(this);
    }

    private void carregarOrganizacoes() {
        ClasseConfiguracaoModuloPadraoPainel modulo = new Globals(requireContext()).consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO();
        // Needs the session stored by the login. Gson returns null for a null string, and
        // getAccessToken then throws into onCreateView's catch.
        ClasseAutenticacaoUsuarioLeCupon sessao = new Gson().fromJson(new GlobalsLeCupon(requireContext()).consultarDadosAssociadoLeCupon(), ClasseAutenticacaoUsuarioLeCupon.class);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("api-secret", modulo.Value);
        headers.put("api-key", modulo.Key);
        headers.put("access-token", sessao.getAccessToken());
        headers.put("client", sessao.getClient());
        headers.put("uid", sessao.getUid());
        HashMap<String, String> body = new HashMap<>();
        // Only the first page is requested; it goes out as the page query parameter of the GET.
        body.put("page", "1");
        new RepositorioClasseLeCupon(requireContext(), modulo.Url).carregarOrganizacoes(body, headers);
    }

    @Subscribe
    public void retornoOrganizacoes(EventoOrganizacoes evento) {
        try {
            // Null covers both a failed request and an answer that was not a JSON array.
            if (evento.retornoOrganizacoes == null) {
                txtMensagemHome.setText("Não foi possível carregar os estabelecimentos.");
                txtMensagemHome.setVisibility(View.VISIBLE);
                return;
            }
            // Arrays.asList wraps the parsed array as a fixed-size list; the rows below are built
            // in the same order.
            organizacoes = Arrays.asList(new Gson().fromJson(evento.retornoOrganizacoes, ClasseOrganizacao[].class));
            List<String> nomes = new ArrayList<>();
            // Each row shows the name and, on a second line, the category.
            for (ClasseOrganizacao organizacao : organizacoes) nomes.add(organizacao.getName() + "\n" + organizacao.getCategory_name());
            listViewOrganizacoes.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, nomes));
            // The text is set for the empty case and shown only when no organisation came back;
            // this also hides an earlier error.
            txtMensagemHome.setText("Nenhum estabelecimento disponível.");
            txtMensagemHome.setVisibility(organizacoes.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirCupons(ClasseOrganizacao organizacao) {
        // Passes the organisation's name, id and both picture URLs as extras under these keys.
        Intent intent = new Intent(getActivity(), MeusCuponsClasseLeCuponActivity.class);
        intent.putExtra("nome", organizacao.getName());
        intent.putExtra("idOrganizacao", organizacao.getId());
        intent.putExtra("urlLogo", organizacao.getCover_picture());
        intent.putExtra("urlBackground", organizacao.getBackground_picture());
        startActivity(intent);
    }
}
