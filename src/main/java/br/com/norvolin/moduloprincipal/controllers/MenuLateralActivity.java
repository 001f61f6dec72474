/*
 * Shows a side menu screen with a header for the logged-in member (name, CPF, join date and
 * avatar), a list of modules plus a final logout entry, and a bell with an unread
 * push-notification badge. onCreate finds the views, fills them from the shared `_globals`, builds
 * the list, loads the avatar and registers a receiver. Both that receiver and onResume refresh the
 * badge. abrirOpcaoMenuLateral returns the chosen entry to the caller as JSON and closes the
 * screen. Each step catches and prints its own errors instead of crashing, so a failed step leaves
 * its part of the screen empty.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterMenuLateral;
import br.com.norvolin.modulopushnotification.controllers.NotificacoesActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuLateralActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled once in configurarMenuLateral and then handed to the adapter as the same list object:
     * configured modules in their configured order, with the logout entry always last.
     */
    private final List<ClasseDestaque> _listaModulosMenuLateral = new ArrayList<>();
    private Gson _gson;
    private RecyclerView recyclerMenuLateral;
    private AdapterMenuLateral adapterMenuLateral;
    private Globals _globals;
    private AppCompatTextView textViewNomeAssociado, textViewCPFAssociado, textViewAssociadoDesde;
    private AppCompatImageView imagemAvatarAssociado;
    /**
     * Avatar URL after its double quotes are removed; set only when the user record has an avatar.
     */
    private String imageUri;
    private MyReceiver receiver;
    private AppCompatButton botaoVoltar;
    private AppCompatButton botaoSinoNotificacoes;
    private ConstraintLayout constraintCabecalho;
    private CardView cardViewNotificacoesNaoLidas;
    private AppCompatTextView textoNumeroNotificacoesNaoLidas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_menu_lateral);
            getWindow().setStatusBarColor(corPrimaria);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            _gson = new Gson();
            _globals = new Globals(this);
            gravarTelaQueEstaSendoExibida("MenuLateralActivity");
            // The receiver must exist before registrarReceiver registers it and before onDestroy
            // unregisters it.
            receiver = new MyReceiver();
            // Views must be found before the configurar* calls use them. Because each step catches
            // its own exceptions, a view left null here makes the later steps that use it fail
            // quietly inside their own catch blocks.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarMenuLateral();
            configurarAvatar();
            registrarReceiver();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recounts every time the screen returns to the foreground, for example after coming
            // back from NotificacoesActivity, which the bell opens.
            atualizarContadorPushMenu();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If registration had failed, unregisterReceiver throws IllegalArgumentException for
            // an unknown receiver, and that is caught here.
            unregisterReceiver(receiver);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Runs after the back step so the closing screen slides out to the right while the
            // next one stays still.
            overridePendingTransition(br.com.norvolin.modulobeneficios.R.anim.no_animation, R.anim.slide_out_right);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * Badge rule: 0 hides the card, 7 shows " 7 " padded with spaces, and 150 is capped to "99+"
     * so the text fits the small card.
     */
    private void atualizarContadorPushMenu() {
        try {
            int numeroNotificacoesNaoVisualizadas = _globals.consultarNumeroNotificacoesPushNaoVisualizadas();
            if (numeroNotificacoesNaoVisualizadas > 0) {
                cardViewNotificacoesNaoLidas.setVisibility(View.VISIBLE);
                if (numeroNotificacoesNaoVisualizadas < 100) {
                    textoNumeroNotificacoesNaoLidas.setText(String.format(" %s ", numeroNotificacoesNaoVisualizadas));
                } else {
                    textoNumeroNotificacoesNaoLidas.setText("99+");
                }
            } else {
                // INVISIBLE keeps the card's layout space, so the bell does not shift when the
                // badge disappears.
                cardViewNotificacoesNaoLidas.setVisibility(View.INVISIBLE);
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            recyclerMenuLateral = findViewById(R.id.recyclerMenuLateral);
            textViewNomeAssociado = findViewById(R.id.textViewNomeAssociado);
            textViewCPFAssociado = findViewById(R.id.textViewCPFAssociado);
            textViewAssociadoDesde = findViewById(R.id.textViewAssociadoDesde);
            imagemAvatarAssociado = findViewById(R.id.imagemAvatarAssociado);
            botaoVoltar = findViewById(R.id.botaoVoltarMenuLateral);
            botaoSinoNotificacoes = findViewById(R.id.botaoSinoNotificacoesMenuLateral);
            constraintCabecalho = findViewById(R.id.constraintCabecalho);
            cardViewNotificacoesNaoLidas = findViewById(R.id.cardViewNotificacoesNaoLidas);
            textoNumeroNotificacoesNaoLidas = findViewById(R.id.textoNumeroNotificacoesNaoLidas);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            botaoVoltar.setOnClickListener(this);
            botaoSinoNotificacoes.setOnClickListener(this);
            constraintCabecalho.setBackgroundColor(corPrimaria);
            // The badge text uses the primary color, the same color set on the header background
            // just above.
            textoNumeroNotificacoesNaoLidas.setTextColor(corPrimaria);
            String nomeAssociado = _globals.consultarDadosUsuario().getNome();
            // The name is passed through UtilsMobile.refatorarPrimeiraLetraMaiuscula before
            // display.
            textViewNomeAssociado.setText(UtilsMobile.refatorarPrimeiraLetraMaiuscula(nomeAssociado));
            textViewCPFAssociado.setText(UtilsMobile.cpfCNPJMask(_globals.consultarDadosUsuario().getCpf()));
            // The registration date is formatted by UtilsMobile.formataData and placed after the
            // fixed prefix "Associado desde".
            textViewAssociadoDesde.setText(String.format("Associado desde %s", UtilsMobile.formataData(_globals.consultarDadosUsuario().getData_cadastro())));
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void configurarMenuLateral() {
        try {
            // The order of this configured list decides the order of the menu entries.
            List<ClasseConfiguracaoModuloPadraoPainel> listaModuloMenuLateral = _globals.consultarDadosAssociacao().getModulosPadroes().getListaModuloMenuLateral(this);
            for (ClasseConfiguracaoModuloPadraoPainel itemMenuLateral : listaModuloMenuLateral) {
                ClasseDestaque classeDestaque = new ClasseDestaque();
                classeDestaque.setModulo(itemMenuLateral.DescricaoTipoModulo);
                classeDestaque.setDescricao(itemMenuLateral.DescricaoApp);
                // Each icon is looked up by the module type string, the same key stored as the
                // entry's module.
                classeDestaque.setIdIcone(_globals.consultarImagemServico(itemMenuLateral.DescricaoTipoModulo));
                _listaModulosMenuLateral.add(classeDestaque);
            }

            // The logout entry is added after the loop, so it appears even when the configured
            // list is empty, and it uses the same icon lookup with the key "MODULO_LOGOUT".
            _listaModulosMenuLateral.add(new ClasseDestaque("MODULO_LOGOUT", "Sair", _globals.consultarImagemServico("MODULO_LOGOUT")));

            recyclerMenuLateral.setNestedScrollingEnabled(true);
            LinearLayoutManager layoutManagerMenuLateral = new LinearLayoutManager(this);
            layoutManagerMenuLateral.setOrientation(RecyclerView.VERTICAL);
            recyclerMenuLateral.setLayoutManager(layoutManagerMenuLateral);
            recyclerMenuLateral.requestLayout();
            // The adapter receives this activity together with the list.
            adapterMenuLateral = new AdapterMenuLateral(_listaModulosMenuLateral, this);
            recyclerMenuLateral.setAdapter(adapterMenuLateral);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    public void configurarAvatar() {
        try {
            // With no avatar URL the image view keeps whatever the layout gives it.
            if (_globals.consultarDadosUsuario().getUrlAvatar() != null) {
                // Strips embedded quotes, so a stored value of "\"abc.png\"" becomes abc.png
                // before loading.
                imageUri = _globals.consultarDadosUsuario().getUrlAvatar().replace("\"", "");
                // Picasso loads asynchronously and sets the bitmap into the view when it arrives.
                Picasso.get().load(imageUri).into(imagemAvatarAssociado);
                imagemAvatarAssociado.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * From Android 13 (TIRAMISU) a receiver registration must declare whether it is exported.
     * RECEIVER_NOT_EXPORTED limits this filter to broadcasts from inside the app; older versions
     * get the same limit from the app's own signature permission. The receiver is
     * unregistered in onDestroy.
     */
    private void registrarReceiver() {
        try {
            final IntentFilter intentFilter = new IntentFilter("ABRIR_DETALHES_NOTIFICACOES");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // A null scheduler handler means onReceive runs on the main thread, which the
                // badge views need.
                registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    public void abrirOpcaoMenuLateral(ClasseDestaque classeDestaque) {
        try {
            Intent intent = new Intent();
            // setResult keeps this same Intent object until finish, so the extra added on the next
            // line still reaches the caller.
            setResult(RESULT_OK, intent);
            // The caller receives the whole ClasseDestaque serialized by Gson under the key
            // "moduloServico".
            intent.putExtra("moduloServico", _gson.toJson(classeDestaque));
            finish();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Clicks are told apart by comparing view ids. Ids matching neither button are
            // ignored.
            if (id == botaoVoltar.getId()) {
                onBackPressed();
            } else if (id == botaoSinoNotificacoes.getId()) {
                startActivity(new Intent(this, NotificacoesActivity.class));
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * An inner class, so onReceive can call the activity's atualizarContadorPushMenu directly and
     * update its views on each "ABRIR_DETALHES_NOTIFICACOES" broadcast.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                atualizarContadorPushMenu();
            } catch (Exception erro) {
                erro.printStackTrace();
            }
        }
    }
}
