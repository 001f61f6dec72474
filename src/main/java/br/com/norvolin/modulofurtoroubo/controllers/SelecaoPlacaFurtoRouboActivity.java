/*
 * Shows the vehicles from the stored user data whose situation is "ATIVO" in a list, so one can be
 * picked to start a request, with a history icon in the toolbar and a help footer. onCreate loads
 * the full vehicle list from Globals and then calls configurarLayout, which filters it, sets up
 * the collapsing toolbar and binds the RecyclerView adapter. Clicks on the history icon and on the
 * footer both land in onClick, which tells them apart by view id. The screen is registered on
 * BusProvider only between onResume and onStop, and it closes itself when an activity it started
 * returns result code 1.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterPlacasVeiculosFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.databinding.ActivitySelecaoPlacaFurtoRouboBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class SelecaoPlacaFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Unfiltered list from the user data; configurarLayout builds a separate list holding only the
     * active vehicles for display.
     */
    private List<ClasseVeiculo> _listaDeVeiculo;
    private Globals _globals;
    private ActivitySelecaoPlacaFurtoRouboBinding binding;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoHistorico;
    private AppCompatTextView textoTituloFurtoRoubo;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.binding = ActivitySelecaoPlacaFurtoRouboBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            // corPrimaria comes from BaseActivity and is reused for the status bar, the toolbar,
            // the collapsing layout and the footer so they share one color.
            getWindow().setStatusBarColor(corPrimaria);
            _globals = new Globals(this);
            // Must be loaded before configurarLayout, which reads its size and iterates it.
            _listaDeVeiculo = _globals.consultarDadosUsuario().getListaVeiculos();
            configurarLayout();
        } catch (Exception e) {
            String pilha = "O aplicativo apresentou erro de " + e;
            Toast.makeText(this, pilha, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the result code is checked, so code 1 from any activity started for a result
            // ends this screen as well.
            if (resultCode == 1) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Paired with desRegistrar in onStop, so bus events reach this screen only while it is
            // in the foreground.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            botaoHistorico = findViewById(R.id.botaoCustom);
            textoTituloFurtoRoubo = findViewById(R.id.textoTituloFurtoRoubo);

            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            setSupportActionBar(toolbar);


            // The string resource is the fallback title if the module description lookup below
            // throws.
            String tituloTela = getString(R.string.titulo_activity_furto_roubo);
            // The nested try keeps a failed lookup from aborting the rest of the layout; finally
            // still sets the title, either the resource string or DescricaoApp.
            try {
                tituloTela = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FURTO_ROUBO().DescricaoApp;
                textoTituloFurtoRoubo.setText(String.format("Selecione um veículo para iniciar a abertura da solicitação de %s.", tituloTela));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                collapsingToolbarLayout.setTitle(tituloTela);
            }

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(this);

            toolbar.setBackgroundColor(corPrimaria);
            binding.linearRodapePrecisaDeAjudaFurtoRoubo.linearLayoutRodape.setBackgroundColor(corPrimaria);

            // With an empty list, no adapter is attached and only a toast is shown.
            if(_listaDeVeiculo.size() > 0){

                List<ClasseVeiculo> listaVeiculoAtivo = new ArrayList<>();
                for(ClasseVeiculo veiculo : _listaDeVeiculo){
                    // The match is exact and case-sensitive, so any other situation is hidden; if
                    // no vehicle is active, an empty list is bound and no toast appears.
                    if(veiculo.getSituacao().equals("ATIVO")){
                        listaVeiculoAtivo.add(veiculo);
                    }
                }

                linearLayoutManager = new LinearLayoutManager(this);
                AdapterPlacasVeiculosFurtoRoubo adapterPlacasVeiculosFurtoRoubo = new AdapterPlacasVeiculosFurtoRoubo(this, listaVeiculoAtivo);
                binding.recyclerVeiculosFurtoRoubo.setLayoutManager(linearLayoutManager);
                binding.recyclerVeiculosFurtoRoubo.setAdapter(adapterPlacasVeiculosFurtoRoubo);
            }else{
                Toast.makeText(this, "Nenhum veículo encontrado.", Toast.LENGTH_SHORT).show();
            }

            // The footer listener is registered last, so an exception earlier in this method
            // leaves the footer unclickable.
            binding.linearRodapePrecisaDeAjudaFurtoRoubo.linearLayoutRodape.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirEtapaHistorico() {
        try{
            Intent i = new Intent(this, DetalhesHistoricoFurtoRouboActivity.class);
            startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try{
            int id = view.getId();
            if(id == botaoHistorico.getId()){
                abrirEtapaHistorico();
            }else if(id == binding.linearRodapePrecisaDeAjudaFurtoRoubo.linearLayoutRodape.getId()){
                // Shows the modal with the default help phone numbers.
                UtilsMobile.apresentarModalTelefonesFurtoRouboPadrao(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
