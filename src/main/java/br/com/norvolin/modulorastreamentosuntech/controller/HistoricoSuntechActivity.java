/*
 * onCreate decodes the configuration JSON with Gson, builds a RepositorioSuntech from the
 * association's tracking module, fills the plate spinner and sets both dates to today. The search
 * button converts the typed dates to the API format so they span whole days, then sends the user,
 * the MD5 of the password and the chosen plate. The answer arrives as an EventoHistoricoSuntech on
 * BusProvider in retornoHistorico, which shows an error toast or one line per position. Bus
 * registration follows onResume and onStop.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoHistoricoSuntech;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.repositorio.RepositorioSuntech;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Position history of one tracked vehicle between two days. Opened from the plate selection with
 * the same configuracaoSuntechDTO JSON; the selected vehicle, when there is one, comes first.
 */
public class HistoricoSuntechActivity extends BaseActivity {

    private AppCompatSpinner spinnerPlaca;
    private AppCompatEditText textoDataInicial, textoDataFinal;
    private AppCompatTextView textoHistoricoVazio;
    private ListView listaHistorico;
    private ConfiguracaoSuntechDTO configuracaoSuntechDTO;
    private RepositorioSuntech repositorioSuntech;
    private final Gson gson = new Gson();
    /**
     * Parses what the user types; it is made strict in onCreate.
     */
    private final SimpleDateFormat formatoTela = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Only formats already parsed dates for the request, so its leniency does not matter.
     */
    private final SimpleDateFormat formatoApi = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_suntech);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            spinnerPlaca = findViewById(R.id.spinnerPlacaHistoricoSuntech);
            textoDataInicial = findViewById(R.id.textoDataInicialHistoricoSuntech);
            textoDataFinal = findViewById(R.id.textoDataFinalHistoricoSuntech);
            textoHistoricoVazio = findViewById(R.id.textoHistoricoVazioSuntech);
            listaHistorico = findViewById(R.id.listaHistoricoSuntech);
            AppCompatButton botaoBuscar = findViewById(R.id.botaoBuscarHistoricoSuntech);

            configurarToolbar();
            // Gson returns null for a missing extra. carregarPlacas then throws into the catch,
            // which leaves the date fields empty and the button without a listener.
            configuracaoSuntechDTO = gson.fromJson(getIntent().getStringExtra("configuracaoSuntechDTO"), ConfiguracaoSuntechDTO.class);
            ClasseConfiguracaoModuloPadraoPainel modulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO();
            // Url and Key come from the association's module, not from the DTO, which supplies
            // only the user, password and vehicles.
            repositorioSuntech = new RepositorioSuntech(this, modulo.Url, modulo.Key);
            carregarPlacas();

            // Strict parsing makes an impossible date, such as day 31 of February, raise
            // ParseException instead of rolling over into March.
            formatoTela.setLenient(false);
            String hoje = formatoTela.format(new Date());
            textoDataInicial.setText(hoje);
            textoDataFinal.setText(hoje);
            botaoBuscar.getBackground().mutate().setTint(corPrimaria);
            botaoBuscar.setOnClickListener(v -> buscarHistorico());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Histórico Posições");
        findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
    }

    private void carregarPlacas() {
        List<String> placas = new ArrayList<>();
        for (DadosVeiculoSuntech veiculo : configuracaoSuntechDTO.getListaDeVeiculosSuntech()) {
            placas.add(veiculo.getPlate());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, placas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlaca.setAdapter(adapter);
        if (configuracaoSuntechDTO.getVeiculoSuntechSelecionado() != null) {
            // indexOf gives -1 when the selected plate is not in the list; Math.max turns that
            // into 0, the first plate.
            spinnerPlaca.setSelection(Math.max(0, placas.indexOf(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getPlate())));
        }
    }

    private void buscarHistorico() {
        try {
            // A typed dd/MM/yyyy start becomes yyyy-MM-dd followed by 00:00:00, and the end gets
            // 23:59:59, so both whole days are included.
            String dataInicial = formatoApi.format(formatoTela.parse(textoDataInicial.getText().toString())) + " 00:00:00";
            String dataFinal = formatoApi.format(formatoTela.parse(textoDataFinal.getText().toString())) + " 23:59:59";
            mostrarProgress(R.id.progressViewPadrao);
            // The password is sent as its MD5 from UtilsMobile. The plate is the spinner's
            // selection, which is null when the spinner is empty.
            repositorioSuntech.obterHistorico(configuracaoSuntechDTO.getUsuario(), UtilsMobile.md5(configuracaoSuntechDTO.getSenha()),
                    (String) spinnerPlaca.getSelectedItem(), dataInicial, dataFinal);
        } catch (ParseException ex) {
            // Only an unparsable date is caught here. The progress view is shown only after both
            // dates parse, so it is not left visible in this case.
            Toast.makeText(this, "Informe as datas no formato dd/mm/aaaa.", Toast.LENGTH_LONG).show();
        }
    }

    @Retorno
    public void retornoHistorico(EventoHistoricoSuntech evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            // Checks run in order: first a transport error, then a reply whose "success" is false,
            // shown with its "msg", and only then the data.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (!evento.retornoHistorico.get("success").getAsBoolean()) {
                Toast.makeText(this, evento.retornoHistorico.get("msg").getAsString(), Toast.LENGTH_LONG).show();
            } else {
                List<String> linhas = new ArrayList<>();
                // Positions reuse DadosVeiculoSuntech and read only its date, speed and address.
                for (DadosVeiculoSuntech posicao : gson.fromJson(evento.retornoHistorico.get("data"), DadosVeiculoSuntech[].class)) {
                    // The date is split on spaces and its second part is taken as the time. A date
                    // with no space throws here, and the list stays as it was.
                    linhas.add(UtilsMobile.formataData(posicao.getDate()) + " " + posicao.getDate().split(" ")[1] + " - "
                            + posicao.getSpeed() + " km/h\n" + posicao.getAddress());
                }
                listaHistorico.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
                // The empty notice shows only when the reply had no positions; the list itself is
                // replaced either way.
                textoHistoricoVazio.setVisibility(linhas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
            // A missing "success", "msg" or "data" member also lands here, after the progress view
            // has already been hidden.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}
