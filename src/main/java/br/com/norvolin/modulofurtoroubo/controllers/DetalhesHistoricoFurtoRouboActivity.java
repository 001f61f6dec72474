/*
 * Shows the logged-in user's theft and robbery history as a list. onCreate sets up the collapsing
 * toolbar and then sends a JSON request to FurtoERouboRepositorio. The request carries the
 * association code, the user's CPF and the app session, all read from Globals. The reply comes
 * back as a FurtoRouboHistoricoEvento to the @Retorno method, which parses the list, reverses it
 * and hands it to the RecyclerView. The request is sent from onCreate, before onResume registers
 * the activity with BusProvider; onStop removes that registration.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterDetalhesHistoricoFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityDetalhesHistoricoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaHistoricoAvisoFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DetalhesHistoricoFurtoRouboActivity extends BaseActivity {
    private ActivityDetalhesHistoricoFurtoRouboBinding binding;
    /**
     * Serializes the outgoing request and also parses the returned list, so both sides use the
     * same field mapping.
     */
    private Gson _gson;
    /**
     * Written by retornoRepositorio and then read by montarLista, so montarLista must only run
     * after a non-empty list has been stored here.
     */
    private List<ClasseFurtoRoubo> _listaFurtoRoubo;
    private Globals _globals;
    private FurtoERouboRepositorio furtoERouboRepositorio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityDetalhesHistoricoFurtoRouboBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            _globals = new Globals(this);
            furtoERouboRepositorio = new FurtoERouboRepositorio(this);

            _gson = new Gson();

            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            BusProvider.registrar(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                    findViewById(R.id.collapsing_toolbar);
            setSupportActionBar(toolbar);

            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_historico));

            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this,
                            R.drawable.icone_voltar));

            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            toolbar.setBackgroundColor(corPrimaria);
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            // Runs last, so the request goes out only after the toolbar is ready.
            consultarHistoricoFurtoRoubo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void consultarHistoricoFurtoRoubo() {
        try {
            ClasseEntradaHistoricoAvisoFurtoRouboDTO classeEntradaHistoricoAvisoFurtoRouboDTO = new ClasseEntradaHistoricoAvisoFurtoRouboDTO();
            classeEntradaHistoricoAvisoFurtoRouboDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
            classeEntradaHistoricoAvisoFurtoRouboDTO.setCpfAssociado(_globals.consultarDadosUsuario().getCpf());
            classeEntradaHistoricoAvisoFurtoRouboDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            // The result does not come back from this call; it arrives later as an event handled
            // by retornoRepositorio.
            furtoERouboRepositorio.consultarFurtoRoubo(_gson.toJson(classeEntradaHistoricoAvisoFurtoRouboDTO));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FurtoRouboHistoricoEvento furtoRouboHistoricoEvento) {
        try {
            // A non-null mensagemErro means the call itself failed, so the JSON body is not read
            // at all.
            if (furtoRouboHistoricoEvento.mensagemErro == null) {
                // The body is a JSON object whose "Sucesso" flag picks the branch: true reads
                // "RetornoList", false shows the server's "RetornoErro" text.
                if (furtoRouboHistoricoEvento.retornoFurtoRoubo.get("Sucesso").getAsBoolean()) {
                    JsonElement jsonElement = furtoRouboHistoricoEvento.retornoFurtoRoubo.get("RetornoLista");
                    // Arrays.asList gives a fixed-size list backed by the parsed array.
                    // Collections.reverse only swaps elements in place, so it can run on that
                    // list. For example, server order [A, B, C] is shown as [C, B, A].
                    _listaFurtoRoubo = Arrays.asList(_gson.fromJson(jsonElement, ClasseFurtoRoubo[].class));
                    if (_listaFurtoRoubo.size() != 0) {
                        Collections.reverse(_listaFurtoRoubo);
                        montarLista();
                    } else {
                        Toast.makeText(this, "Nenhum histórico de furto e roubo encontrado!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, furtoRouboHistoricoEvento.retornoFurtoRoubo.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, furtoRouboHistoricoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Any failure ends here, including a missing key (JsonObject.get returns null, and the
            // next call on it throws) or a body that does not match ClasseFurtoRoubo.
            Toast.makeText(this, "Não foi possivel buscar os o historico do furto e roubo, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    private void montarLista() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // Each call builds a new adapter over the current _listaFurtoRoubo instead of
            // refreshing an existing one.
            AdapterDetalhesHistoricoFurtoRoubo adapterDetalhesHistoricoFurtoRoubo = new AdapterDetalhesHistoricoFurtoRoubo(this, _listaFurtoRoubo);
            binding.recyclerDetalhesHistoricoFurtoFurto.setLayoutManager(linearLayoutManager);
            binding.recyclerDetalhesHistoricoFurtoFurto.setAdapter(adapterDetalhesHistoricoFurtoRoubo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
