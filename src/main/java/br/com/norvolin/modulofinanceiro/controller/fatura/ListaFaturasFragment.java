/*
 * Asks for invoices through the host activity's repository. The repository answers asynchronously
 * with a SegundaViaEvento, which BusProvider delivers to retornoSegundaVia while the fragment is
 * registered between onStart and onStop. A successful answer is saved in Globals and shown through
 * AdapterListaFaturas, capped at TOTAL_BOLETOS. The filter button opens FiltroFaturaActivity for a
 * result; on return, the fragment reads the filtered list back from Globals, sorts it by due date
 * and shows it with the returned count. Tapping an invoice opens WebViewSegundaVia.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaFaturas;
import br.com.norvolin.modulofinanceiro.adapters.iListenerBoleto;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroInterface;
import br.com.norvolin.modulofinanceiro.controller.filtro.FiltroFaturaActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The mensalidades tab: the associate's invoices from the association API, the filter's result
 * (plates, order and count) and, on a tap, the invoice's second copy.
 */
public class ListaFaturasFragment extends Fragment implements iListenerBoleto {

    /**
     * The code matched in onActivityResult; results carrying any other code are ignored.
     */
    private static final int REQUISICAO_FILTRO = 1;

    private PrincipalFinanceiroInterface listenerActivity;
    private Gson gson;
    private RecyclerView recyclerViewFaturas;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PrincipalFinanceiroInterface, or this cast throws
        // ClassCastException when the fragment attaches.
        listenerActivity = (PrincipalFinanceiroInterface) context;
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_faturas, container, false);
        recyclerViewFaturas = view.findViewById(R.id.recyclerViewFaturas);
        View botaoFiltrar = view.findViewById(R.id.botaoFiltrarFaturas);
        // mutate() keeps the tint on this button's background only, not on other views sharing the
        // drawable.
        botaoFiltrar.getBackground().mutate().setTint(listenerActivity.getCorPrimaria());
        botaoFiltrar.setOnClickListener(v -> {
            startActivityForResult(new Intent(requireContext(), FiltroFaturaActivity.class), REQUISICAO_FILTRO);
            // Called right after starting the filter screen so it slides up instead of using the
            // default transition.
            requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        });
        return view;
    }

    /** The invoices are asked while the tab shows and has none (a tab opened behind another asks nothing). */
    @Override
    public void onStart() {
        super.onStart();
        // Registration comes before the request because the reply only reaches retornoSegundaVia
        // as a bus event.
        BusProvider.registrar(this);
        // An adapter is set only after a successful reply or a filter result, so after a failed
        // first request the list is asked again on the next start, while a filled list is not
        // reloaded.
        if (recyclerViewFaturas.getAdapter() == null) {
            consultarFaturas();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    private void consultarFaturas() {
        // Anything thrown while the request is being built is only printed, and then no request is
        // sent.
        try {
            listenerActivity.mostrarProgress();
            Globals globals = listenerActivity.getGlobals();
            ClasseEntradaSegundaVia entrada = new ClasseEntradaSegundaVia();
            entrada.setLogin(globals.consultarLogin());
            entrada.setSenha(globals.consultarSenha());
            entrada.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            // The TOTAL_BOLETOS integer resource sets how many invoices are requested and also the
            // count shown when no filter result gives another.
            entrada.setTotalBoletos(getResources().getInteger(R.integer.TOTAL_BOLETOS));
            entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
            listenerActivity.getRepositorio().consultarSegundaVia(gson.toJson(entrada));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoSegundaVia(SegundaViaEvento evento) {
        // Hidden first, so the spinner goes away even when the reply is an error or parsing
        // throws.
        listenerActivity.esconderProgress();
        try {
            if (evento.mensagemErro == null) {
                // On true, RetornoLista holds the invoice array; on false, RetornoErro holds the
                // text for the alert.
                if (evento.retornoSegundaVia.get("Sucesso").getAsBoolean()) {
                    // Copied into an ArrayList because Arrays.asList alone is fixed-size, so the
                    // stored list could not grow or shrink.
                    List<ClasseBoleto> faturas = new ArrayList<>(Arrays.asList(
                            gson.fromJson(evento.retornoSegundaVia.get("RetornoLista"), ClasseBoleto[].class)));
                    // The filter screen reads this list.
                    listenerActivity.getGlobals().gravarListaFaturas(faturas);
                    mostrarFaturas(faturas, getResources().getInteger(R.integer.TOTAL_BOLETOS));
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Atenção", evento.retornoSegundaVia.get("RetornoErro").getAsString(), null, requireContext());
                }
            } else {
                Toast.makeText(requireContext(), evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Missing keys or unexpected value types in the reply end up here as the generic
            // toast.
            ex.printStackTrace();
            Toast.makeText(requireContext(), "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarFaturas(List<ClasseBoleto> faturas, int quantidade) {
        // Each call swaps in a new adapter, replacing the previous list and count.
        recyclerViewFaturas.setAdapter(new AdapterListaFaturas(requireContext(), faturas, this, quantidade));
    }

    /** The filter's result: the invoices of the chosen plates, by due date in the chosen order, up to the chosen count. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter, or a result without data, leaves the current list unchanged.
        if (requestCode == REQUISICAO_FILTRO && resultCode == Activity.RESULT_OK && data != null) {
            // true means ascending order; a missing extra falls back to false, which means
            // descending.
            boolean crescente = data.getBooleanExtra("TipoDeFiltro", false);
            List<ClasseBoleto> faturas = listenerActivity.getGlobals().consultarListaFaturasFiltradas();
            // Sorts the list from Globals in place, comparing due dates as text character by
            // character; String.valueOf turns a null date into the text "null" instead of
            // throwing.
            Collections.sort(faturas, (a, b) -> crescente
                    ? String.valueOf(a.getData_vencimento()).compareTo(String.valueOf(b.getData_vencimento()))
                    : String.valueOf(b.getData_vencimento()).compareTo(String.valueOf(a.getData_vencimento())));
            // If the TotalBoletos extra is missing, the TOTAL_BOLETOS resource value is used.
            mostrarFaturas(faturas, data.getIntExtra("TotalBoletos", getResources().getInteger(R.integer.TOTAL_BOLETOS)));
        }
    }

    @Override
    public void itemClickedBoleto(ClasseBoleto boleto) {
        // The invoice is sent as a Gson JSON string under "fatura", so the next screen receives
        // text, not a Parcelable.
        startActivity(new Intent(requireContext(), WebViewSegundaVia.class).putExtra("fatura", gson.toJson(boleto)));
        requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }
}
