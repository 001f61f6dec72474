/*
 * Sets up the toolbar from the association's tracking module and shows a fixed text naming the
 * configured Iter user. Everything runs in one try, so a failure at any step leaves all the steps
 * after it undone.
 */
package br.com.norvolin.modulorastreamentoiter.controller;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;

/** Iter tracking, opened with the association's configuration in "configuracaoes" (sic, as Controlador spells it). */
public class PrincipalIterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_modulo);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            // Looked up first, so if the association data is unavailable, neither the toolbar nor
            // the text below is set. TextUtils.isEmpty treats null and "" alike, so either one
            // falls back to the default title.
            String titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Rastreamento" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // Null when the extra is missing, which makes the next line throw into the catch.
            ConfiguracaoIter configuracaoIter = (ConfiguracaoIter) getIntent().getSerializableExtra("configuracaoes");
            ((AppCompatTextView) findViewById(R.id.textoModulo)).setText(String.format("Rastreamento Iter\nUsuário: %s", configuracaoIter.getUsuario()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
