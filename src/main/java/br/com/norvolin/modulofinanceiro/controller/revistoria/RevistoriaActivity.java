/*
 * Loads the photo guides for the vehicle id given in the intent through RepositorioFinanceiro,
 * whose replies reach the @Retorno methods via BusProvider while the activity is started. Each
 * guide becomes a button labelled with its caption and its taken/maximum counts. A tap remembers
 * the guide and opens CameraRevistoriaActivity for a result. When the camera returns OK, the
 * stored image JSON is read from SharedPreferences and sent together with the remembered guide's
 * id. A successful upload reloads the guides so the counts refresh.
 */
package br.com.norvolin.modulofinanceiro.controller.revistoria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaRevistoriaDTO;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseDadosGuiaFotos;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.FotoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.GuiasFotosRevistoriaEvento;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * The re-inspection of one vehicle ("idVeiculo"): its photo guides from the association API, each
 * taken with CameraRevistoriaActivity and sent as soon as it is saved.
 */
public class RevistoriaActivity extends BaseActivity {

    /**
     * The code matched in onActivityResult for the camera screen.
     */
    private static final int REQUISICAO_CAMERA = 1;

    private Globals globals;
    private RepositorioFinanceiro repositorio;
    private Gson gson;
    private String idVeiculo;
    /**
     * The guide whose photo is being taken. It is null until a button is tapped or state is
     * restored, and onActivityResult reads its id.
     */
    private ClasseDadosGuiaFotos guiaSelecionada;
    private LinearLayoutCompat linearGuiasFotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_revistoria);
            globals = new Globals(this);
            repositorio = new RepositorioFinanceiro(this);
            gson = new Gson();
            // Restored before anything reads it, because the camera result can arrive after
            // Android has destroyed and recreated this activity.
            if (savedInstanceState != null) {
                guiaSelecionada = gson.fromJson(savedInstanceState.getString("guiaSelecionada"), ClasseDadosGuiaFotos.class);
            }
            // Null if the caller gave no "idVeiculo" extra; it is put into every request as it is.
            idVeiculo = getIntent().getStringExtra("idVeiculo");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            // corPrimaria is inherited from BaseActivity.
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(
                    globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FINANCEIRO_REVISTORIA().DescricaoApp);
            linearGuiasFotos = findViewById(R.id.linearGuiasFotos);

            consultarGuiasFotos();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    /** The vehicle and the vehicle type the permission answer gave. */
    private ClasseEntradaRevistoriaDTO novaEntrada() {
        ClasseEntradaRevistoriaDTO entrada = new ClasseEntradaRevistoriaDTO();
        entrada.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
        entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        entrada.setIdVeiculo(idVeiculo);
        // Parsed into a JSON tree so it is embedded as an object rather than a quoted string; a
        // value that is not valid JSON makes JsonParser throw.
        entrada.setTipoVeiculoBaseSga(JsonParser.parseString(globals.consultarInformacoesTipoVeiculoBaseSga()));
        return entrada;
    }

    private void consultarGuiasFotos() {
        // The matching esconderProgress is in retornoGuiasFotos.
        mostrarProgress(R.id.progressViewPadrao);
        repositorio.consultarGuiasFotosRevistoria(gson.toJson(novaEntrada()));
    }

    @Retorno
    public void retornoGuiasFotos(GuiasFotosRevistoriaEvento evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoGuiasFotos.get("Sucesso").getAsBoolean()) {
                // Cleared before adding, so a reload after an upload replaces the buttons instead
                // of duplicating them.
                linearGuiasFotos.removeAllViews();
                for (ClasseDadosGuiaFotos guia : gson.fromJson(evento.retornoGuiasFotos.get("RetornoLista"), ClasseDadosGuiaFotos[].class)) {
                    AppCompatButton botao = new AppCompatButton(this);
                    // For example, a caption "Frente" with 2 of 4 photos gives "Frente (2/4)".
                    botao.setText(String.format("%s (%d/%d)", guia.getLegenda(), guia.getTotalFotos(), guia.getMaxFotos()));
                    botao.setOnClickListener(v -> tirarFoto(guia));
                    linearGuiasFotos.addView(botao);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Atenção", evento.retornoGuiasFotos.get("RetornoErro").getAsString(), null, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void tirarFoto(ClasseDadosGuiaFotos guia) {
        guiaSelecionada = guia;
        // putExtra only compiles here if ClasseDadosGuiaFotos is Serializable or Parcelable.
        startActivityForResult(new Intent(this, CameraRevistoriaActivity.class).putExtra("dadosGuia", guia), REQUISICAO_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a guide has been chosen; when it is absent, getString returns null on
        // restore and Gson's fromJson turns that into a null guide.
        if (guiaSelecionada != null) {
            outState.putString("guiaSelecionada", gson.toJson(guiaSelecionada));
        }
    }

    /** The photo saved by the camera waits in its preferences slot; it is sent before another is taken. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUISICAO_CAMERA && resultCode == RESULT_OK) {
            // Read from the "imagem_revistoria" key of "MyPref". It is null if nothing was stored,
            // and fromJson then gives a null image.
            String imagem = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("imagem_revistoria", null);
            ClasseEntradaRevistoriaDTO entrada = novaEntrada();
            // Relies on guiaSelecionada having been set by tirarFoto or restored in onCreate.
            entrada.setIdGuia(guiaSelecionada.getId());
            entrada.setImagem(gson.fromJson(imagem, ClasseImagem.class));
            mostrarProgress(R.id.progressViewPadrao);
            repositorio.enviarFotoRevistoria(gson.toJson(entrada));
        }
    }

    @Retorno
    public void retornoFotoRevistoria(FotoRevistoriaEvento evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoFotoRevistoria.get("Sucesso").getAsBoolean()) {
                // A successful upload reloads the guides so the button counts include the new
                // photo; on failure the buttons stay as they were.
                consultarGuiasFotos();
            } else {
                UtilsMobile.mostrarAlertaComBotao("Atenção", evento.retornoFotoRevistoria.get("RetornoErro").getAsString(), null, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
