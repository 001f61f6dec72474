/*
 * Lists the logged-in user's vehicles and, when one is tapped, checks its status against the
 * association's allowed re-inspection statuses before asking the repository for permission. The
 * request is sent as JSON. The answer arrives later through the event bus as a
 * PermissaoRevistoriaEvento handled by the @Retorno method, which opens RevistoriaActivity for the
 * chosen vehicle or shows the server's message. The host activity must implement
 * PrincipalFinanceiroInterface, which supplies colours, globals, the repository and the progress
 * indicator. The tapped vehicle is kept in a field between the request and its reply.
 */
package br.com.norvolin.modulofinanceiro.controller.revistoria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaRevistoria;
import br.com.norvolin.modulofinanceiro.adapters.iListenerVistoria;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroInterface;
import br.com.norvolin.modulofinanceiro.databinding.FragmentSelecaoPlacasRevistoriaBinding;
import br.com.norvolin.modulofinanceiro.dto.ClasseConsultarPermissaoRevistoriaDTO;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Fragmento que lista e possibilita selecionar uma placa para efetuar uma vistoria
 */
public class SelecaoPlacasRevistoriaFragment extends Fragment implements iListenerVistoria {

    /**
     * Valid only between onCreateView and onDestroyView; it is cleared afterwards so the fragment
     * does not hold the destroyed views.
     */
    private FragmentSelecaoPlacasRevistoriaBinding binding;
    private PrincipalFinanceiroInterface listenerActivity;
    private Gson gson;
    /**
     * Overwritten on every tap and read when the reply arrives, so a second tap before the reply
     * changes which vehicle is opened.
     */
    private ClasseVeiculo veiculoSelecionado;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentSelecaoPlacasRevistoriaBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // A host that does not implement the interface causes a ClassCastException here, which
            // is printed, and listenerActivity stays null.
            listenerActivity = (PrincipalFinanceiroInterface) context;
            gson = new Gson();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is rebuilt on every start, so the list reflects the vehicles held in globals
        // each time the screen returns.
        configurarLayout();
        // Bus registration is limited to the started period and paired with desRegistrar in
        // onStop.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    private void configurarLayout() {
        try {
            AdapterListaRevistoria adapterListaRevistoria = new AdapterListaRevistoria(
                    listenerActivity.getCorPrimaria(),
                    getResources(),
                    listenerActivity.getGlobals().consultarDadosUsuario().getListaVeiculos(),
                    this
            );
            binding.recyclerViewVistoria.setAdapter(adapterListaRevistoria);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void itemClickedPlacas(ClasseVeiculo veiculo) {
        try {
            veiculoSelecionado = veiculo;
            String situacoesVeiculo = listenerActivity.getGlobals().consultarDadosAssociacao().getSituacoesVeiculoRevistoria();
            // A null or empty setting means no restriction. Entries are split on commas without
            // trimming, so with "1,3" a vehicle in status "2" is blocked. With "1, 3", status "3"
            // is also blocked, because the list holds " 3".
            final List<String> situacoesPermitidas = (situacoesVeiculo == null || situacoesVeiculo.isEmpty()) ?
                    null : Arrays.asList(situacoesVeiculo.split(","));
            if (situacoesPermitidas != null && !situacoesPermitidas.contains(veiculo.getSituacao())) {
                new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
                        .setTitle("Atenção")
                        .setMessage("A situação do veículo não permite realizar a vistoria.")
                        .setNegativeButton("Entendi", (dialog, which) -> {
                        })
                        .show();
            } else {
                // Shown here and hidden first thing in the reply handler.
                listenerActivity.mostrarProgress();
                ClasseConsultarPermissaoRevistoriaDTO dto = new ClasseConsultarPermissaoRevistoriaDTO();
                dto.setCodigoAssociacao(listenerActivity.getGlobals().consultarCodigoAssociacaoLoginUsuario());
                dto.setSessaoAplicativo(listenerActivity.getGlobals().consultarEntradaSessaoAplicativo());
                dto.setIdTipoVeiculo(veiculo.getId_Tipo_Veiculo());

                // Returns no result here; the answer comes back through the bus to
                // retornoPermitirRevistoriaNaHoraComVeiculo.
                listenerActivity.getRepositorio().consultarPermissaoRevistoria(gson.toJson(dto));
            }
        } catch (Exception ex) {
            // Any exception while handling the tap shows the same refusal dialog as a disallowed
            // status.
            new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
                    .setTitle("Atenção")
                    .setMessage("A situação do veículo não permite realizar a vistoria.")
                    .setNegativeButton("Entendi", (dialog, which) -> {
                    })
                    .show();
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoPermitirRevistoriaNaHoraComVeiculo(PermissaoRevistoriaEvento eventoTO) {
        // Hidden before the try block so the indicator goes away even if processing the reply
        // fails.
        listenerActivity.esconderProgress();
        try {
            // A non-null mensagemErro means the request itself failed and is shown as a toast.
            // Otherwise the JSON body decides through its "Sucesso" flag.
            if (eventoTO.mensagemErro == null) {
                if (eventoTO.retornoPermissaoRevistoria.get("Sucesso").getAsBoolean()) {
                    // The vehicle-type data is re-serialized and stored in globals before
                    // RevistoriaActivity starts, so it is in place when that activity opens.
                    listenerActivity.getGlobals().gravarInformacoesTipoVeiculoBaseSga(
                            gson.toJson(eventoTO.retornoPermissaoRevistoria.get("TipoVeiculoBaseSga"))
                    );
                    Intent intent = new Intent(requireActivity(), RevistoriaActivity.class);
                    intent.putExtra("idVeiculo", veiculoSelecionado.getId_Veiculo());
                    startActivity(intent);
                } else {
                    // A missing "RetornoErro" key throws here, and the catch block below shows the
                    // generic toast instead.
                    String mensagem = eventoTO.retornoPermissaoRevistoria.get("RetornoErro").getAsString();
                    new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
                            .setTitle("Atenção")
                            .setMessage(mensagem)
                            .setNegativeButton("Entendi", (dialog, which) -> {
                            })
                            .show();
                }
            } else {
                Toast.makeText(requireContext(), eventoTO.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(
                    requireContext(),
                    "Um erro foi encontrado ao processar a requisição! Favor contactar a Associação!",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

}
