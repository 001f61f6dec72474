/*
 * Filter screen for the bill list. The user toggles vehicle plates through the AdapterFiltroPlacas
 * callback, picks ascending or descending order, and chooses a count with the seek bar. Filtrar
 * keeps only the bills whose plate matches a selected one and saves that list in Globals. It
 * returns the order flag and the count to the caller under "TipoDeFiltro" and "TotalBoletos" with
 * RESULT_OK. Sorting and truncating to the count are left to the caller; this screen only passes
 * the choices back. The three choices live in isCrescente, quantidadeFaturas and
 * _listaPlacasSelecionadas, which the click handlers and callbacks update.
 */
package br.com.norvolin.modulofinanceiro.controller.filtro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterFiltroPlacas;
import br.com.norvolin.modulofinanceiro.adapters.InterfacePlacaSelecionada;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FiltroFaturaActivity extends BaseActivity implements View.OnClickListener, InterfacePlacaSelecionada<String> {

    //controles view
    private RecyclerView recyclerPlacasFiltro;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity, valorSelecionadoSeekBar;
    private AppCompatButton botaoFiltrar, botaoDecrescenteFiltro, botaoCrescenteFiltro, botaoLimparFiltro;
    private AppCompatSeekBar seekBarQuantidade;

    //variaveis globais
    private Globals _globals;
    /**
     * Loaded once in onCreate; it is the source that filtrarBoletos filters, not the result.
     */
    private List<ClasseBoleto> _listaFaturasFiltradas;

    //variaveis locais
    private boolean isCrescente = false;
    /**
     * Returned as-is if the seek bar is never touched; clearing the filter resets it to 10.
     */
    private int quantidadeFaturas = 36;
    /**
     * Kept free of duplicates by the add/remove toggle in filtrarListaPlacas.
     */
    private ArrayList<String> _listaPlacasSelecionadas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_filtro_fatura);
            getWindow().setStatusBarColor(corPrimaria);

            _globals = new Globals(this);
            _listaPlacasSelecionadas = new ArrayList<>();
            _listaFaturasFiltradas = _globals.consultarListaFaturas();

            // Views must be captured before configurarElementosTela uses them.
            capturarElementosTela();
            configurarElementosTela();
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarElementosTela() {
        try {
            this.toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.txtTituloActivity = findViewById(R.id.text_title_activity);
            this.recyclerPlacasFiltro = findViewById(R.id.recyclerPlacasFiltro);
            this.botaoFiltrar = findViewById(R.id.botaoFiltrar);
            this.botaoDecrescenteFiltro = findViewById(R.id.botaoDescrecenteFiltro);
            this.botaoCrescenteFiltro = findViewById(R.id.botaoCrescenteFiltro);
            this.seekBarQuantidade = findViewById(R.id.seekBarQuantidade);
            this.valorSelecionadoSeekBar = findViewById(R.id.valorSelecionadoSeekBar);
            this.botaoLimparFiltro = findViewById(R.id.botaoLimparFiltro);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarElementosTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Filtros");
            toolbar.setNavigationIcon(R.drawable.icone_minimizar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views sharing the same background resource.
            botaoFiltrar.getBackground().mutate().setTint(corPrimaria);
            botaoLimparFiltro.getBackground().mutate().setTint(corSecundaria);

            // Passing this as the listener routes each plate tap to placaSelecionada.
            AdapterFiltroPlacas adapterFiltroPlacas = new AdapterFiltroPlacas(this, _globals.consultarDadosUsuario().getListaVeiculos(), this);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
            // Wrapping lets the plate chips flow onto several lines instead of one scrolling row.
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            recyclerPlacasFiltro.setLayoutManager(flexboxLayoutManager);
            recyclerPlacasFiltro.setHasFixedSize(true);
            recyclerPlacasFiltro.setAdapter(adapterFiltroPlacas);

            // Descending is highlighted at startup to match isCrescente being false.
            botaoDecrescenteFiltro.setBackground(AppCompatResources.getDrawable(this, R.drawable.borda_colorida_card_veiculo_primaria));
            botaoDecrescenteFiltro.getBackground().mutate().setTint(corPrimaria);
            botaoDecrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_branca));

            seekBarQuantidade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    valorSelecionadoSeekBar.setText(String.format("%d", progress));
                    quantidadeFaturas = progress;
                    // Enforces a minimum of 10. For example, a drag to 4 first shows 4 and stores
                    // 4. setProgress(10) then calls this listener again, which shows 10 and stores
                    // 10.
                    if (progress < 10) {
                        seekBar.setProgress(10);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //funcionalidade não implementada, mas é obrigatório deixar essa função aqui
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //funcionalidade não implementada, mas é obrigatório deixar essa função aqui
                }
            });

            botaoDecrescenteFiltro.setOnClickListener(this);
            botaoCrescenteFiltro.setOnClickListener(this);
            botaoFiltrar.setOnClickListener(this);
            botaoLimparFiltro.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void limparFiltroFaturas() {
        try {
            // Resets order and count only; the selected plates in _listaPlacasSelecionadas are
            // left as they are.
            isCrescente = false;

            botaoDecrescenteFiltro.setBackground(AppCompatResources.getDrawable(this, R.drawable.borda_colorida_card_veiculo_primaria));
            botaoDecrescenteFiltro.getBackground().mutate().setTint(corPrimaria);
            botaoDecrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_branca));

            botaoCrescenteFiltro.setBackground(AppCompatResources.getDrawable(this, R.drawable.borda_colorida_card_veiculo_cinza));
            botaoCrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_escuro_medio));

            // The progress change fires the seek bar listener, which updates the label and
            // quantidadeFaturas to 10; if it is already 10 both already hold 10.
            seekBarQuantidade.setProgress(10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view id; all four buttons share this listener.
            int idView = v.getId();

            if (idView == botaoFiltrar.getId()) {

                filtrarBoletos();

            } else if (idView == botaoLimparFiltro.getId()) {

                limparFiltroFaturas();

            } else if (idView == botaoDecrescenteFiltro.getId()) {

                configurarBotaoDecrescenteFiltro();

            } else if (idView == botaoCrescenteFiltro.getId()) {

                configurarBotaoCrescenteFiltro();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarBotaoCrescenteFiltro() {
        try {

            botaoCrescenteFiltro.setBackground(AppCompatResources.getDrawable(getBaseContext(), R.drawable.borda_colorida_card_veiculo_primaria));
            botaoCrescenteFiltro.getBackground().mutate().setTint(corPrimaria);
            botaoCrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_branca));

            botaoDecrescenteFiltro.setBackground(AppCompatResources.getDrawable(getBaseContext(), R.drawable.borda_colorida_card_veiculo_cinza));
            botaoDecrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_escuro_medio));

            // The flag is set after the visual swap so it always matches the highlighted button.
            isCrescente = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarBotaoDecrescenteFiltro() {
        try {

            botaoDecrescenteFiltro.setBackground(AppCompatResources.getDrawable(getBaseContext(), R.drawable.borda_colorida_card_veiculo_primaria));
            botaoDecrescenteFiltro.getBackground().mutate().setTint(corPrimaria);
            botaoDecrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_branca));

            botaoCrescenteFiltro.setBackground(AppCompatResources.getDrawable(getBaseContext(), R.drawable.borda_colorida_card_veiculo_cinza));
            botaoCrescenteFiltro.setTextColor(getResources().getColor(R.color.cor_escuro_medio));

            isCrescente = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void filtrarBoletos() {
        try {

            List<ClasseBoleto> listaNovosBoletos = new ArrayList<>();

            // A bill is kept when getPlacas equals one selected plate exactly. Selected plates are
            // unique, so each bill is added at most once. With no plate selected the saved list is
            // empty. For example, selected ["ABC1234"] and bills with plates "ABC1234" and
            // "XYZ9876" keep only the first.
            for (ClasseBoleto boletoSelecionado : _listaFaturasFiltradas) {
                if (_listaPlacasSelecionadas.size() > 0) {
                    for (String placaFiltrada : _listaPlacasSelecionadas) {
                        if ((boletoSelecionado.getPlacas() != null) && (boletoSelecionado.getPlacas()).equals(placaFiltrada)) {
                            listaNovosBoletos.add(boletoSelecionado);
                        }
                    }
                }
            }

            // The filtered list travels through Globals; the result intent carries only the order
            // flag and the count.
            _globals.gravarListaFaturasFiltradas(listaNovosBoletos);

            Intent intent = new Intent();
            // The caller reads these two keys to sort and limit the list saved above.
            intent.putExtra("TipoDeFiltro", isCrescente);
            intent.putExtra("TotalBoletos", quantidadeFaturas);
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // No result is set here, so the caller receives RESULT_CANCELED and the saved filtered
            // list is not rewritten.
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void placaSelecionada(String placaSelecionada) {

        try {

            filtrarListaPlacas(placaSelecionada);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void filtrarListaPlacas(String placaSelecionada) {
        try {
            // Toggles membership, e.g. tapping the same plate twice leaves the list as it was.
            if (_listaPlacasSelecionadas.contains(placaSelecionada)) {
                _listaPlacasSelecionadas.remove(placaSelecionada);
            } else {
                _listaPlacasSelecionadas.add(placaSelecionada);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
