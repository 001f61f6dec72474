/*
 * Builds the invite screen from the stored association data. The title comes from the invite
 * module's app description, and the body is the association's message followed by its membership
 * link. A share button sends that same body as plain text through the system chooser. Any
 * exception while reading the data or finding views is only printed, leaving the screen as far as
 * it was set up.
 */
package br.com.norvolin.moduloindicacao.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;

/** Invite a friend: the association's message with its online membership link, shared through the apps the associate picks. */
public class IndicacaoAmigoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_modulo);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            ClasseAssociacao associacao = new Globals(this).consultarDadosAssociacao();
            // TextUtils.isEmpty treats null and "" alike, so either one gives the fixed title
            // "Indique um Amigo".
            String titulo = associacao.getModulosPadroes().getMODULO_CONVIDE_AMIGO().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Indique um Amigo" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // A null message becomes empty, so the text then starts with the link. Otherwise the
            // link follows the message with no separator. The result is final, so the click
            // listener shares exactly the text shown.
            final String convite = (associacao.getMensagemAssociado() == null ? "" : associacao.getMensagemAssociado()) + associacao.getLinkAdesaoOnline();
            ((AppCompatTextView) findViewById(R.id.textoModulo)).setText(convite);

            AppCompatButton botaoCompartilhar = findViewById(R.id.botaoModulo);
            botaoCompartilhar.getBackground().mutate().setTint(corPrimaria);
            botaoCompartilhar.setVisibility(View.VISIBLE);
            botaoCompartilhar.setOnClickListener(v -> {
                Intent envio = new Intent(Intent.ACTION_SEND);
                envio.setType("text/plain");
                envio.putExtra(Intent.EXTRA_TEXT, convite);
                startActivity(Intent.createChooser(envio, "Indicar pelo"));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
