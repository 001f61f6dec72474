/*
 * Hosts the financial screens in a Navigation host with a bottom navigation bar. onCreate builds
 * the view binding, Globals and RepositorioFinanceiro, and reads an optional "telaInicial" extra.
 * configurarLayout then colors the toolbar and bar with corPrimaria and drops the card and
 * revistoria items when the association's settings disable them. It also keeps the toolbar title
 * in step with the current destination and finally selects the starting item. Through
 * PrincipalFinanceiroInterface it exposes the color, the progress view, Globals and the
 * repository.
 */
package br.com.norvolin.modulofinanceiro.controller;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.databinding.ActivityPrincipalFinanceiroBinding;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;

public class PrincipalFinanceiroActivity
        extends BaseActivity
        implements PrincipalFinanceiroInterface {

    private ActivityPrincipalFinanceiroBinding binding;
    private Globals globals;
    private RepositorioFinanceiro repositorioFinanceiro;

    private AppCompatTextView textoTituloActivity;

    /**
     * Start destination used when the intent carries no "telaInicial" extra. It must be a menu
     * item id of bottomNavView, because setSelectedItemId receives it.
     */
    private int telaInicial = R.id.navigation_mensalidades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityPrincipalFinanceiroBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            globals = new Globals(PrincipalFinanceiroActivity.this);
            repositorioFinanceiro = new RepositorioFinanceiro(PrincipalFinanceiroActivity.this);

            if (getIntent().hasExtra("telaInicial")) {
                telaInicial = getIntent().getIntExtra("telaInicial", R.id.navigation_mensalidades);
            }

            // Runs after globals is built, because configurarLayout reads the association data
            // through it.
            configurarLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void configurarLayout() {

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            textoTituloActivity = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(PrincipalFinanceiroActivity.this, R.drawable.icone_voltar));
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // The back arrow goes through the onBackPressed override, which finishes the activity.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            NavController navController = Navigation.findNavController(PrincipalFinanceiroActivity.this, R.id.navHostFragmentFinanceiro);
            // Titles come from each module's DescricaoApp. A destination other than these three
            // leaves the previous title in place.
            navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
                if (destination.getId() == R.id.navigation_carteira) {
                    textoTituloActivity.setText(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_CARTAO().DescricaoApp);
                }

                if (destination.getId() == R.id.navigation_revistoria) {
                    textoTituloActivity.setText(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_REVISTORIA().DescricaoApp);
                }

                if (destination.getId() == R.id.navigation_mensalidades) {
                    textoTituloActivity.setText(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_SEGUNDA_VIA().DescricaoApp);
                }

            });
            // Links menu items to destinations by id, so each menu item id must match a
            // destination id in the navigation graph.
            NavigationUI.setupWithNavController(binding.bottomNavView, navController);

            binding.bottomNavView.getMenu().findItem(R.id.navigation_mensalidades).setTitle(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_SEGUNDA_VIA().DescricaoApp);

            // The card item stays only when the association uses payments and the card module is
            // Ativo. Otherwise it is removed from the menu.
            if (globals.consultarDadosAssociacao().isUtilizaPayments() && globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_CARTAO().Ativo) {
                binding.bottomNavView.getMenu().findItem(R.id.navigation_carteira).setTitle(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_CARTAO().DescricaoApp);
            } else {
                binding.bottomNavView.getMenu().removeItem(R.id.navigation_carteira);
            }

            if (globals.consultarDadosAssociacao().isUtilizaRevistoria() && globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_REVISTORIA().Ativo) {
                binding.bottomNavView.getMenu().findItem(R.id.navigation_revistoria).setTitle(globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_REVISTORIA().DescricaoApp);
            } else {
                binding.bottomNavView.getMenu().removeItem(R.id.navigation_revistoria);
            }

            // For example, when both optional items are removed and only the mensalidades item is
            // left, the bar is hidden because it would offer no choice.
            if (binding.bottomNavView.getMenu().size() == 1) {
                binding.bottomNavView.setVisibility(View.GONE);
            }

            Drawable btnState = ContextCompat.getDrawable(PrincipalFinanceiroActivity.this, R.drawable.bottom_nav_view_indicator);
            btnState.setTint(corPrimaria);

            // colors[i] pairs with states[i]. ColorStateList takes the first state set that
            // matches, so checked items get corPrimaria and unchecked ones get cor_escuro_alto.
            int[] colors = new int[] {
                    corPrimaria, ContextCompat.getColor(PrincipalFinanceiroActivity.this, R.color.cor_escuro_alto)
            };
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked }, // checked
                    new int[] {-android.R.attr.state_checked}   // unchecked
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);

            binding.bottomNavView.setItemIconTintList(colorStateList);
            binding.bottomNavView.setItemTextColor(colorStateList);
            binding.bottomNavView.setItemBackground(btnState);
            // Selecting the item makes the linked NavController navigate to telaInicial, and this
            // also sets the title through the destination listener.
            binding.bottomNavView.setSelectedItemId(telaInicial);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, whichever screen the navigation host is showing.
        finish();
    }

    @Override
    public int getCorPrimaria() {
        return corPrimaria;
    }

    @Override
    public void mostrarProgress() {
        // Both progress methods act on the view with id progressViewPadrao through the inherited
        // overloads that take an id.
        mostrarProgress(R.id.progressViewPadrao);
    }

    @Override
    public void esconderProgress() {
        esconderProgress(R.id.progressViewPadrao);
    }

    @Override
    public Globals getGlobals() {
        return globals;
    }


    @Override
    public RepositorioFinanceiro getRepositorio() {
        return repositorioFinanceiro;
    }

}
