/*
 * Fills a text screen from data that Globals keeps. The toolbar title is the virtual card module's
 * configured name, or "Cartão Virtual" when that name is empty, and the body lists each of the
 * user's vehicles as "plate - model". All setup runs in one try, so a failure in any lookup skips
 * the remaining steps and leaves the screen as far as it got.
 */
package br.com.norvolin.modulocartaovirtual.controllers;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;

/** The virtual card's plate choice: the associate's plates as the login kept them. */
public class CartaoVirtualSelecaoPlacaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_modulo);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            Globals globals = new Globals(this);
            String titulo = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CARTAO_VIRTUAL().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Cartão Virtual" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            StringBuilder placas = new StringBuilder();
            // A null vehicle list is treated like an empty one: placas stays empty and the
            // fallback message is shown.
            if (globals.consultarDadosUsuario().getListaVeiculos() != null) {
                for (ClasseVeiculo veiculo : globals.consultarDadosUsuario().getListaVeiculos()) {
                    // Each entry begins with a newline, so the heading is followed directly by the
                    // entries; two vehicles give the heading plus two lines.
                    placas.append("\n").append(veiculo.getPlaca()).append(" - ").append(veiculo.getModelo());
                }
            }
            ((AppCompatTextView) findViewById(R.id.textoModulo)).setText(placas.length() > 0
                    ? "Placas do seu cadastro:" + placas : "Nenhum veículo cadastrado.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
