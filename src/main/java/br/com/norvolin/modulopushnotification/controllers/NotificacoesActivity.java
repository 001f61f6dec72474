/*
 * Shows the stored push notifications in a list and keeps that list current. onCreate first checks
 * for a logged-in user. It then inflates the view binding, styles the toolbar, parses the JSON
 * array from Globals into listaMensagensNotificacaoPush and registers MyReceiver. The same read,
 * parse and reverse step runs again in onRestart and whenever the ABRIR_DETALHES_NOTIFICACOES
 * broadcast arrives, after which the adapter gets the new list and the empty-state view is
 * toggled. Tapping an item opens DetalhesNotificacoesActivity with that message, and the receiver
 * is unregistered in onDestroy.
 */
package br.com.norvolin.modulopushnotification.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulopushnotification.R;
import br.com.norvolin.modulopushnotification.adapters.AdapterListaNotificacoes;
import br.com.norvolin.modulopushnotification.adapters.IListenerNotificacao;
import br.com.norvolin.modulopushnotification.databinding.ActivityNotificacoesBinding;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotificacoesActivity extends BaseActivity
        implements IListenerNotificacao<MensagemNotificacaoPush> {
    private Globals _globals;
    private ActivityNotificacoesBinding binding;
    private List<MensagemNotificacaoPush> listaMensagensNotificacaoPush;
    private AdapterListaNotificacoes adapterListaNotificacoes;
    private Gson _gson;
    /**
     * Kept in a field so onDestroy unregisters the same instance that registerReceiver got; it
     * stays null when the user is not logged in.
     */
    private MyReceiver r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            _globals = new Globals(this);

            // Without a logged-in user nothing below is set up (no binding, no adapter, no
            // receiver), and the app's launcher activity is started instead.
            if (_globals.isUsuarioLogado()) {
                binding = ActivityNotificacoesBinding.inflate(getLayoutInflater());

                setContentView(binding.getRoot());

                getWindow().setStatusBarColor(corPrimaria);

                _gson = new Gson();

                gravarTelaQueEstaSendoExibida("NotificacoesActivity");

                configurarLayout();

                // The adapter is built here, before registrarReceiver, because MyReceiver updates
                // it without a null check.
                configurarListaMensagensNotificacaoPush();

                registrarReceiver();
            } else {
                Intent i =
                        getPackageManager().getLaunchIntentForPackage(getPackageName());

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // The adapter is null when onCreate skipped setup or failed, and then there is nothing
            // to refresh.
            if (adapterListaNotificacoes != null) {
                listaMensagensNotificacaoPush =
                        Arrays.asList(_gson.fromJson(_globals.consultarNotificacoesPush(),
                                MensagemNotificacaoPush[].class));

                // Arrays.asList wraps the parsed array in a fixed-size list that
                // Collections.reverse can flip in place; stored entries [A, B, C] show as C, B, A,
                // so the last stored one is at the top.
                Collections.reverse(listaMensagensNotificacaoPush);

                adapterListaNotificacoes.atualizarLista(listaMensagensNotificacaoPush);

                atualizarVisibilidadeLista();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // r is null when the user was not logged in; any exception from unregistering is
            // caught and printed.
            unregisterReceiver(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbarModal = findViewById(R.id.toolbar_modal);
            AppCompatTextView text_title_activity_modal =
                    findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbarModal);

            toolbarModal.setBackgroundColor(corPrimaria);
            text_title_activity_modal.setText("Notificações");

            View linearToolbar = findViewById(R.id.linearToolbarModal);
            linearToolbar.setBackgroundColor(corPrimaria);

            toolbarModal.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbarModal.setNavigationOnClickListener(v -> {
                onBackPressed();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarListaMensagensNotificacaoPush() {
        try {
            listaMensagensNotificacaoPush =
                    Arrays.asList(_gson.fromJson(_globals.consultarNotificacoesPush(),
                            MensagemNotificacaoPush[].class));

            configurarAdapter();

            // Checked after configurarAdapter, whose reverse does not change the size; an empty
            // stored array shows the no-notifications view and hides the recycler.
            if (listaMensagensNotificacaoPush.isEmpty()) {
                binding.linearNaoPossuiNotificacoes.setVisibility(View.VISIBLE);
                binding.recyclerNotificacoes.setVisibility(View.GONE);
            } else {
                binding.linearNaoPossuiNotificacoes.setVisibility(View.GONE);
                binding.recyclerNotificacoes.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The receiver lives while this activity does: it is unregistered in onDestroy.
     */
    private void registrarReceiver() {
        try {
            r = new MyReceiver();

            IntentFilter filter =
                    new IntentFilter("ABRIR_DETALHES_NOTIFICACOES");

            // From API 33 a runtime receiver must state whether it is exported. NOT_EXPORTED
            // limits it to broadcasts from this app; older versions get the same limit from the
            // app's own signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(r, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarAdapter() {
        try {
            // Tells RecyclerView that adapter changes do not change the recycler's own size, so it
            // can skip re-laying out itself on updates.
            binding.recyclerNotificacoes.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false);
            binding.recyclerNotificacoes.setLayoutManager(layoutManager);

            // Reversed in place before the adapter receives it, giving the same last-stored-first
            // order that onRestart and MyReceiver produce.
            Collections.reverse(listaMensagensNotificacaoPush);

            // The activity is passed both as the context and as the IListenerNotificacao for taps,
            // whose method here is itemSelecionadoNotificacao.
            adapterListaNotificacoes = new AdapterListaNotificacoes(this,
                    listaMensagensNotificacaoPush, this);

            binding.recyclerNotificacoes.setAdapter(adapterListaNotificacoes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same visibility rule as in configurarListaMensagensNotificacaoPush, applied after each
     * refresh; it has no try block, so its callers' catches cover a null binding or list.
     */
    private void atualizarVisibilidadeLista() {
        boolean vazia = listaMensagensNotificacaoPush.isEmpty();
        binding.linearNaoPossuiNotificacoes.setVisibility(vazia ? View.VISIBLE : View.GONE);
        binding.recyclerNotificacoes.setVisibility(vazia ? View.GONE : View.VISIBLE);
    }

    @Override
    public void itemSelecionadoNotificacao(MensagemNotificacaoPush mensagemNotificacaoPush) {
        try {
            // The whole message travels as an extra under the key mensagemNotificacaoPush, so
            // MensagemNotificacaoPush must be a type that putExtra accepts.
            Intent intent = new Intent(this, DetalhesNotificacoesActivity.class);

            intent.putExtra("mensagemNotificacaoPush", mensagemNotificacaoPush);

            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so onReceive reads and replaces the activity's list and adapter
     * directly; registered without a handler, it runs on the main thread, where the views can be
     * touched.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                listaMensagensNotificacaoPush =
                        Arrays.asList(_gson.fromJson(_globals.consultarNotificacoesPush(),
                                MensagemNotificacaoPush[].class));

                Collections.reverse(listaMensagensNotificacaoPush);

                adapterListaNotificacoes.atualizarLista(listaMensagensNotificacaoPush);

                atualizarVisibilidadeLista();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
