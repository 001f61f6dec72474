/*
 * Shows the recorded positions of one vehicle, chosen by plate, as a list, as map markers and as
 * an HTML report. onCreate reads the configuration, login and plate from the intent, sets a
 * default filter of today from 00:00:01 until now, and starts a chain of repository calls: an
 * optional login, then the vehicle lookup, then the position search. Each reply comes back through
 * a @Retorno method, and that method starts the next step. The activity registers with BusProvider
 * in onResume and unregisters in onStop. The reply handlers all fill one shared list, which the
 * adapter, the report builder and the map all read from. The calendar screen can replace the
 * filter and run the position search again.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.adapter.AdapterPowerHistoricoPosicoes;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.dto.ClassePowerDadosPosicoes;
import br.com.norvolin.modulopowerv2.dto.DadosFiltro;
import br.com.norvolin.modulopowerv2.dto.DadosVeiculoPower;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.eventos.EventoPosicoesHistorico;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoricoPosicoesPowerActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Created in configurarComponentesTela and used to parse the vehicle and login replies, so it
     * is null until that method has run.
     */
    private Gson gson;
    private Globals globals;
    /**
     * The single list that the adapter, montarRelatorioPosicoesHTML and
     * configurarHistoricoPosicoes all read; retornoUltimasPosicoes clears and refills it only when
     * a search returns at least one position.
     */
    private List<ClassePowerDadosPosicoes> listaUltimasPosicoes;
    /**
     * Receives atualizarItens when the list is cleared; the RecyclerView itself is given the
     * adapter built in carregarAdapterRotasPosicoes.
     */
    private AdapterPowerHistoricoPosicoes adapterPowerHistoricoPosicoes;

    /**
     * Comes from the intent and is replaced as a whole after a successful login; its token is
     * passed to each vehicle lookup and position search.
     */
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private ConfiguracaoPower configuracaoPower;
    private RepositorioPower repositorioPower;
    private DadosVeiculoPower dadosVeiculoPower;
    /**
     * Holds dates as yyyy-MM-dd and times as HH:mm:ss strings; mostrarAlertaNovaBusca splits on
     * "-" and relies on that layout.
     */
    private DadosFiltro dadosFiltro;
    private String placaSelecionada;
    /**
     * Request code for the calendar screen; onActivityResult only acts on results that carry this
     * code.
     */
    private final int FILTRO_DATA = 1010;
    private final int FILTRO_HORA = 3030;

    private GoogleMap googleMap;

    private LinearLayoutCompat linearFundo;
    private AppCompatTextView text_title_activity_modal, modelo, placa, endereco;
    private Toolbar toolbar;
    private RecyclerView recyclerViewPosicoes;
    /**
     * Left holding the last position drawn by configurarHistoricoPosicoes.
     */
    private Double latitude, longitude;
    private AppCompatButton botaoMostrarMapa;

    private PDFView pdfView;
    /**
     * The HTML of the last report, or "" when none exists yet; the PDF menu item opens the viewer
     * only when this is non-empty.
     */
    private String relatorioPDF = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before they are configured, and
        // configurarDadosPower creates repositorioPower, which verificarToken needs to start the
        // first request. The map loads asynchronously, so it can become ready before or after the
        // data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_posicoes);
        getWindow().setStatusBarColor(corPrimaria);
        if (getIntent() != null) {
            // A missing extra gives null here; if configuracaoPower is null, configurarDadosPower
            // throws, its catch swallows the error, and repositorioPower stays null.
            configuracaoPower = (ConfiguracaoPower) getIntent().getSerializableExtra("configuracaoPower");
            autenticacaoLoginPower = (AutenticacaoLoginPower) getIntent().getSerializableExtra("autenticacaoLoginPower");
            placaSelecionada = getIntent().getStringExtra("placaSelecionada");
        }
        capturarComponentesTela();
        configurarComponentesTela();
        configurarDadosPower();
        configuraMapa();
        verificarToken();
    }

    private void capturarComponentesTela() {
        try {
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            toolbar = findViewById(R.id.toolbar_modal);
            botaoMostrarMapa = findViewById(R.id.botao_mostrar_mapa);
            recyclerViewPosicoes = findViewById(R.id.recycler_ultimas_posicoes);
            endereco = findViewById(R.id.endereco);
            placa = findViewById(R.id.placa);
            linearFundo = findViewById(R.id.linear_fundo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void configurarComponentesTela() {
        try {
            gson = new Gson();
            globals = new Globals(this);
            // The activity itself handles clicks; onClick compares view ids to tell which button
            // was pressed.
            botaoMostrarMapa.setOnClickListener(this);
            listaUltimasPosicoes = new ArrayList<>();
            adapterPowerHistoricoPosicoes = new AdapterPowerHistoricoPosicoes(this, listaUltimasPosicoes);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            // The map button stays hidden until a search returns positions, and linearFundo stays
            // visible until that button is tapped.
            botaoMostrarMapa.setVisibility(View.INVISIBLE);
            linearFundo.setVisibility(View.VISIBLE);
            text_title_activity_modal.setText("Histórico posições");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.inflateMenu(R.menu.menu_pdf_data);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.item_menu_pdf) {
                        // A report exists only after a search that returned positions; before
                        // that, the user gets an alert asking for a new search.
                        if (!relatorioPDF.equals("") && !relatorioPDF.isEmpty())
                            abrirWebViewPDF();
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HistoricoPosicoesPowerActivity.this, R.style.CustomAlertDialog);
                            builder.setTitle("Atenção");
                            builder.setMessage("Nenhuma informação para gerar o relatório.\nPor favor realize uma nova busca.");
                            builder.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    } else if (menuItem.getItemId() == R.id.item_menu_calendario) {
                        // Opens the calendar screen; its result is handled in onActivityResult.
                        abrirSelecaoDeDataUltimasPosicoes();
                    }
                    return false;
                }
            });

            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            // mutate() gives this button its own copy of the background drawable, so the tint does
            // not spread to other views that share the same resource.
            botaoMostrarMapa.getBackground().mutate().setTint(corPrimaria);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the default filter for today and prepares the repository. For example, if the time is
     * now 14:30:05, the first and last dates are both today, horaInicial is "00:00:01" and
     * horaFinal is "14:30:05".
     */
    private void configurarDadosPower() {
        try {
            dadosFiltro = new DadosFiltro();
            Date data = new Date();
            Locale locale = new Locale("pt", "BR");
            // The pattern puts the date and the time on either side of one space, so split(" ")
            // yields exactly two parts: [0] is the date and [1] is the time.
            SimpleDateFormat dataFormatada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            String dataHora = dataFormatada.format(data);
            String dataFiltro = dataHora.split(" ")[0];
            String horaFiltro = dataHora.split(" ")[1];
            dadosFiltro.dataInicial = dataFiltro;
            dadosFiltro.dataFinal = dataFiltro;
            dadosFiltro.horaInicial = "00:00:01";
            dadosFiltro.horaFinal = horaFiltro;

            // Overwrites the vehicle list and device token with values from Globals;
            // obterNovoTokenPower later sends that device token with the login.
            configuracaoPower.setListaVeiculos(globals.consultarDadosUsuario().getListaVeiculos());
            configuracaoPower.setTokenDevice(globals.consultarDeviceToken());
            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the report HTML to WebViewRelatorioPDFPower with an empty path, so the viewer receives
     * only the markup.
     */
    public void abrirWebViewPDF() {
        try {
            Intent intent = new Intent(this, WebViewRelatorioPDFPower.class);
            intent.putExtra("HTML_PDF", relatorioPDF);
            intent.putExtra("PATH_PDF", "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map loading is asynchronous; googleMap stays null until onMapReady runs. If the fragment is
     * not found, the cast yields null and the exception is caught.
     */
    private void configuraMapa() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapaPosicoesPower);
            mapFragment.getMapAsync(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, onClick can draw markers; before this point its googleMap call throws
        // inside its own try block.
        this.googleMap = googleMap;
        googleMap.setBuildingsEnabled(true);
        // onClick draws markers only while isIndoorEnabled() is true, and this line turns it on.
        this.googleMap.setIndoorEnabled(true);
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        // At startup the list is usually still empty, so this call only clears the map; the
        // markers for a search are drawn when the map button is tapped.
        configurarHistoricoPosicoes();
    }

    /**
     * A token from the intent lets the screen skip the login and look up the vehicle directly;
     * otherwise it logs in first, and retornoObterToken then performs the lookup.
     */
    private void verificarToken() {
        try {
            if(autenticacaoLoginPower != null && autenticacaoLoginPower.getToken() != null) {
                buscarVeiculoPowerPorPlaca();
            }else{
                obterNovoTokenPower();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buscarVeiculoPowerPorPlaca() {
        try {
            // The progress indicator stays up until retornoIdVeiculo hides it.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioPower.obterIdVeiculoSelecionado(autenticacaoLoginPower.getToken(), placaSelecionada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the bus delivers the vehicle lookup. Only the first element of aData is used. An
     * empty array shows an alert that closes the screen. If success is false because the token
     * expired, it logs in again, and that login looks the vehicle up once more.
     */
    @Retorno
    public void retornoIdVeiculo(EventoIdVeiculo eventoIdVeiculo) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            boolean success = eventoIdVeiculo.retornoIdVeiculo.get("success").getAsBoolean();
            JsonElement aData = eventoIdVeiculo.retornoIdVeiculo.get("aData");

            if (success) {
                // Tests for an empty array by comparing its JSON text with "[]". If aData is not
                // an array, the exception is caught after the progress view has already been
                // hidden.
                if (!aData.getAsJsonArray().toString().equals("[]")) {
                    dadosVeiculoPower = gson.fromJson(eventoIdVeiculo.retornoIdVeiculo.get("aData").getAsJsonArray().get(0).getAsJsonObject(), DadosVeiculoPower.class);
                    buscarPosicoes();
                } else {
                    mostrarAlertaFalhaAoEncontrarVeiculo();
                }
            }else{
                tratarFalhaPower(eventoIdVeiculo.retornoIdVeiculo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires dadosVeiculoPower from a successful lookup. It uses whatever dadosFiltro holds at
     * the moment of the call, either today's default or the one returned by the calendar screen.
     */
    private void buscarPosicoes() {
        try {
            mostrarProgress(R.id.progressViewPadrao);
            repositorioPower.obterUltimasPosicoes(autenticacaoLoginPower.getToken(), dadosVeiculoPower.getId(), dadosFiltro.dataInicial, dadosFiltro.dataFinal, dadosFiltro.horaInicial, dadosFiltro.horaFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoUltimasPosicoes(EventoPosicoesHistorico eventoPosicoesHistorico) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            // When the event carries an error message, the progress view is hidden and nothing
            // else changes on screen.
            if (eventoPosicoesHistorico.mensagemErro == null) {
                boolean success = eventoPosicoesHistorico.retornoPosicoes.get("success").getAsBoolean();
                if (success) {
                    JsonElement aData = eventoPosicoesHistorico.retornoPosicoes.get("aData").getAsJsonArray();
                    if (aData != null && aData.getAsJsonArray().size() > 0) {
                        // The list is emptied and the adapter is told before the refill, so the
                        // rows of a previous search never mix with the new ones.
                        listaUltimasPosicoes.clear();
                        adapterPowerHistoricoPosicoes.atualizarItens(listaUltimasPosicoes);
                        JsonArray jsonArray = aData.getAsJsonArray();
                        for (int i = 0; jsonArray.size() > i; i++) {
                            // Each array element becomes one ClassePowerDadosPosicoes, and the
                            // list keeps the order of the server reply.
                            ClassePowerDadosPosicoes dadosPosicoes = new Gson().fromJson(jsonArray.get(i), ClassePowerDadosPosicoes.class);
                            listaUltimasPosicoes.add(dadosPosicoes);
                        }
                    } else {
                        // An empty result returns early: the list, the report and the views from
                        // the previous search stay as they were, and the user is offered a new
                        // search.
                        mostrarAlertaNovaBusca();
                        return;
                    }

                    // The list and the map button appear only after the list holds this search's
                    // positions.
                    botaoMostrarMapa.setVisibility(View.VISIBLE);
                    recyclerViewPosicoes.setVisibility(View.VISIBLE);
                    carregarAdapterRotasPosicoes();
                } else {
                    // After a new login the chain runs from the vehicle lookup again, using the
                    // current dadosFiltro.
                    tratarFalhaPower(eventoPosicoesHistorico.retornoPosicoes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the filter that found nothing, with each date reordered from yyyy-MM-dd into
     * dd/MM/yyyy by reversing the three parts that split("-") returns.
     */
    private void mostrarAlertaNovaBusca() {
        try {
            String[] dataInicial = dadosFiltro.dataInicial.split("-");
            String[] dataFinal = dadosFiltro.dataFinal.split("-");

            String dataFormatadaInicial = String.format("%s/%s/%s", dataInicial[2], dataInicial[1], dataInicial[0]);
            String dataFormatadaFinal = String.format("%s/%s/%s", dataFinal[2], dataFinal[1], dataFinal[0]);
            String periodoDatas = String.format("%s a %s", dataFormatadaInicial, dataFormatadaFinal);
            String periodoHoras = String.format("%s a %s", dadosFiltro.horaInicial, dadosFiltro.horaFinal);

            String textoMsg = String.format("Data: %s \nHora: %s", periodoDatas, periodoHoras);
            AlertDialog.Builder building = new AlertDialog.Builder(HistoricoPosicoesPowerActivity.this, R.style.CustomAlertDialog);
            building.setTitle("Histórico não encontrado");
            building.setMessage(textoMsg);
            // "Nova Busca" opens the calendar screen again; "Fechar" only dismisses the dialog, so
            // the previous results stay on screen.
            building.setPositiveButton("Nova Busca", (dialogInterface, i) -> abrirSelecaoDeDataUltimasPosicoes());
            building.setNegativeButton("Fechar", null);
            building.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirSelecaoDeDataUltimasPosicoes() {
        try {
            Intent intent = new Intent(this, FiltroCalendarioPowerActivity.class);
            // The result returns to onActivityResult with FILTRO_DATA as the request code.
            startActivityForResult(intent, FILTRO_DATA);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled calendar screen or any other request code leaves the filter and the results
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILTRO_DATA) {
                if (data.hasExtra("DadosFiltro")) {
                    // Replaces the whole filter and searches again with the vehicle already found,
                    // so no new vehicle lookup runs.
                    dadosFiltro = (DadosFiltro) data.getSerializableExtra("DadosFiltro");
                    buscarPosicoes();
                } else {
                    Toast.makeText(HistoricoPosicoesPowerActivity.this, "Filtro não configurado.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /** A failure message containing "expirado" triggers a new login; any other is shown as it is. */
    private void tratarFalhaPower(JsonObject retorno) {
        // A reply without "msg" throws here; each caller's try block catches the exception.
        String msg = retorno.get("msg").getAsString();
        if (msg.contains("expirado")) {
            obterNovoTokenPower();
        } else
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Logs in with the user and password from configuracaoPower and the device token set in
     * configurarDadosPower; the reply arrives in retornoObterToken.
     */
    private void obterNovoTokenPower() {
        try {
            mostrarProgress(R.id.progressViewPadrao);
            repositorioPower.loginRegister(configuracaoPower.getUsuario(), configuracaoPower.getSenha(), configuracaoPower.getTokenDevice());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoObterToken(EventoLoginRegister eventoLoginRegister) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            boolean success = eventoLoginRegister.retornoLoginRegister.get("success").getAsBoolean();

            if (success) {
                // The whole login reply becomes the new authentication object, and its token is
                // used by every later request.
                autenticacaoLoginPower = gson.fromJson(eventoLoginRegister.retornoLoginRegister, AutenticacaoLoginPower.class);
                // A successful login restarts the chain at the vehicle lookup. A failed login
                // shows a toast and does not retry, so repeated token failures cannot loop.
                buscarVeiculoPowerPorPlaca();
            } else {
                Toast.makeText(HistoricoPosicoesPowerActivity.this, "Falha ao atualizar informações.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarAdapterRotasPosicoes() {
        try {
            // The report is rebuilt from the freshly filled list. montarRelatorioPosicoesHTML
            // returns "" on error, in which case the PDF menu shows its alert instead of an empty
            // report.
            relatorioPDF = "";
            relatorioPDF = montarRelatorioPosicoesHTML(dadosVeiculoPower, dadosFiltro);
            if (listaUltimasPosicoes.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                // Each search attaches a new adapter built over the same shared list.
                AdapterPowerHistoricoPosicoes adapterPosicoes = new AdapterPowerHistoricoPosicoes(this, listaUltimasPosicoes);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerViewPosicoes.setLayoutManager(linearLayoutManager);
                recyclerViewPosicoes.setNestedScrollingEnabled(true);
                recyclerViewPosicoes.setHasFixedSize(true);
                recyclerViewPosicoes.setAdapter(adapterPosicoes);
            } else {
                mostrarAlertaFalhaAoEncontrarVeiculo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the rows from the listaUltimasPosicoes field, not from a parameter. Only the vehicle
     * and the filter are passed in, and they supply the header values. On any exception it returns
     * "".
     */
    public String montarRelatorioPosicoesHTML(DadosVeiculoPower dadosVeiculoPower, DadosFiltro dadosFiltro) {
        String linhas = "";
        try {
            String _dataInicial = UtilsMobile.formataData(dadosFiltro.dataInicial);
            String _dataFinal = UtilsMobile.formataData(dadosFiltro.dataFinal);
            String _horaInicial = dadosFiltro.horaInicial;
            String _horaFinal = dadosFiltro.horaFinal;

            String _placa = dadosVeiculoPower.getPlaca();
            // The period keeps the dates and times in the order first date, first time, last date,
            // last time, with a line break before the second pair.
            String periodoFormatado = String.format("%s - %s a\n%s - %s", _dataInicial, _horaInicial, _dataFinal, _horaFinal);
            String entidade = dadosVeiculoPower.getEntidade();

            int count = 1;
            for (ClassePowerDadosPosicoes posicoes : listaUltimasPosicoes) {
                // dh_gps must hold a date and a time separated by a space. A value without a space
                // makes [1] throw, and the whole report becomes "".
                String data = posicoes.getDh_gps().split(" ")[0];
                String hora = posicoes.getDh_gps().split(" ")[1];

                String dataPosicao = UtilsMobile.formataData(data);
                dataPosicao = String.format("%s\n%s", dataPosicao, hora);

                String novaLinha = "" +
                        "    <tr>\n" +
                        "        <td>" + count + "</td>\n" +
                        "        <td>" + posicoes.getEqpt_serial() + "</td>\n" +
                        "        <td>" + dataPosicao + "</td>\n" +
                        "        <td>" + posicoes.getEndereco_proximo() + "</td>\n" +
                        "        <td>" + posicoes.getVelocidade() + "</td>\n" +
                        "        <td>" + posicoes.getOdometro() + "</td>\n" +
                        "        <td>" + posicoes.getHorimetro() + "</td>\n" +
                        "        <td>" + posicoes.getLatitude() + "</td>\n" +
                        "        <td>" + posicoes.getLongitude() + "</td>\n" +
                        "    </tr>\n";
                // Rows are numbered from 1, in the same order as the list.
                count++;
                linhas += novaLinha;
            }

            String htmlCabecalho = "" +
                    " <!DOCTYPE html> " +
                    "<html lang='pt-br'>\n" +
                    " <head>\n" +
                    "<title>Relatório de Posições</title>\n" +
                    "<style>\n" +
                    "table, th, td {\n" +
                    "border: 1px solid black;\n" +
                    "border-collapse: collapse;\n" +
                    "}\n" +
                    "td {\n" +
                    "text-align: center;\n" +
                    "}\n" +
                    "td.table-header {\n" +
                    "font-weight:bold;\n" +
                    "min-width:350px;\n" +
                    "}\n" +
                    "div {\n" +
                    "text-align: center;\n" +
                    "}\n" +
                    "#orderName {\n" +
                    "vertical-align: middle;\n" +
                    "font-size: 30px;\n" +
                    "}\n" +
                    "#orderNo {\n" +
                    "float: left;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<label></label>\n" +
                    "<div id=mydiv>\n";

            String htmlCorpo = "" +
                    "<label id=orderName>Relatório de Posições</label>\n" +
                    "</div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<div></div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<table align=right>\n" +
                    "<tbody>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Placa:</td>\n" +
                    "       <td style=background-color: #fff>" + _placa + "</td>\n" +
                    "   </tr>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Perído:</td>\n" +
                    "       <td style=background-color: #fff>" + periodoFormatado + "</td>\n" +
                    "   </tr>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Entidade:</td>\n" +
                    "       <td style=background-color: #fff>" + entidade + "</td>\n" +
                    "   </tr>\n" +
                    "</tbody>\n" +
                    "</table>\n" +
                    "        <div>&nbsp</div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<table style=width: 100%>\n" +
                    "<tbody>\n" +
                    "    <tr>\n" +
                    "        <td style=font-weight:bold>Nº</td>\n" +
                    "        <td style=font-weight:bold>Equipamento</td>\n" +
                    "        <td style=font-weight:bold>Data GPS</td>\n" +
                    "        <td class=table-header>Localização</td>\n" +
                    "        <td style=font-weight:bold>Velocidade</td>\n" +
                    "        <td style=font-weight:bold>Odômetro</td>\n" +
                    "        <td style=font-weight:bold>Horímetro</td>\n" +
                    "        <td style=font-weight:bold>Latitude</td>\n" +
                    "        <td style=font-weight:bold>Longitude</td>\n" +
                    "    </tr>\n" +
                    linhas +
                    "</tbody>\n" +
                    " </table>\n" +
                    "</body>\n" +
                    "</html>";

            // The page is assembled from the header and style block, an empty div, and then the
            // summary table and the positions table.
            return htmlCabecalho + "<div>\n" +
                    "</div>" + htmlCorpo;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so dismissing it
     * always closes the screen.
     */
    public void mostrarAlertaFalhaAoEncontrarVeiculo() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(HistoricoPosicoesPowerActivity.this, R.style.CustomAlertDialog);
            builder.setTitle("Atenção");
            builder.setMessage("Nenhuma informação encontrada para este veículo.");
            builder.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map and then adds one marker per position, in list order. The camera ends on the
     * last position, and that position is also left in the latitude and longitude fields.
     */
    private void configurarHistoricoPosicoes() {
        try {
            int count = 0;
            googleMap.clear();

            while (listaUltimasPosicoes.size() > count) {
                // If a conversion throws, the catch ends the loop, and the positions after that
                // one get no marker.
                double localizacaoLat = Double.valueOf(listaUltimasPosicoes.get(count).getLatitude());
                double localizacaoLong = Double.valueOf(listaUltimasPosicoes.get(count).getLongitude());

                latitude = localizacaoLat;
                longitude = localizacaoLong;

                setaPosicao(localizacaoLat, localizacaoLong, count);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setaPosicao(Double latitude, Double longitude, int count) {
        try {
            LatLng localizacao = new LatLng(latitude, longitude);
            // Zoom level 15 centres the camera on this position; since this runs for every point,
            // the view ends on the last one.
            CameraUpdate updateCamera = CameraUpdateFactory.newLatLngZoom(localizacao, 15.0F);
            googleMap.animateCamera(updateCamera);
            // moveCamera moves the view straight to the position with the same update that
            // animateCamera just started.
            googleMap.moveCamera(updateCamera);

            MarkerOptions markerOptions = new MarkerOptions().position(localizacao).title("Posição");
            // configurarHistoricoPosicoes clears the map first, so only this search's markers stay.
            googleMap.addMarker(markerOptions);

            // Sets the same plate text on every call.
            placa.setText("Placa: " + placaSelecionada);
            // Returning true replaces the map's default marker-click handling, so a click only
            // opens the marker's "Posição" info window. The listener is set again for every
            // marker, and the last one set stays in place.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onResume; while stopped, the @Retorno methods are not
        // registered with the bus.
        BusProvider.desRegistrar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // Hides the list, its background and the button itself to reveal the map, then redraws
            // the markers from the current list.
            if (view.getId() == botaoMostrarMapa.getId()) {
                linearFundo.setVisibility(View.INVISIBLE);
                botaoMostrarMapa.setVisibility(View.INVISIBLE);
                recyclerViewPosicoes.setVisibility(View.INVISIBLE);
                if (googleMap.isIndoorEnabled()) {
                    Log.d("botaoMapa", "Hello World");
                    configurarHistoricoPosicoes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
