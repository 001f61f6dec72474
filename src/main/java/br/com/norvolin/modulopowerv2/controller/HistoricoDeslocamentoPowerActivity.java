/*
 * Shows the trip history of the vehicle whose plate arrives in the launching intent, as a
 * horizontal list of routes plus origin and destination markers on a map, and builds an HTML
 * report of those routes. onCreate reads the configuration, sets up the toolbar, sets a default
 * period of today from 00:00:01 until now, requests the map and then calls verificarToken.
 * Requests go out through RepositorioPower and each answer is handled in a @Retorno method: the
 * login result stores the token and looks up the vehicle id by plate, the vehicle result fetches
 * the routes, and the route result fills listaRotas, rebuilds the report and centres the map.
 * These handlers share the token, vehicle, filter, route list and report fields. Choosing new
 * dates on the calendar screen replaces the filter and repeats the route search, and an
 * expired-token message restarts the chain from login.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.adapter.AdapterPowerRotasVeiculos;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.dto.ClassePowerRotas;
import br.com.norvolin.modulopowerv2.dto.DadosFiltro;
import br.com.norvolin.modulopowerv2.dto.DadosVeiculoPower;
import br.com.norvolin.modulopowerv2.eventos.EventoDeslocamento;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

/**
 * Implements OnMapReadyCallback because the map arrives asynchronously in onMapReady. Until then
 * mGoogleMap is null and mostrarRotaVeiculo cannot draw.
 */
public class HistoricoDeslocamentoPowerActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private Globals globals;
    private Toolbar toolbar;
    /**
     * Coordinates are kept as strings. A point whose latitude and longitude are both exactly "0.0"
     * counts as absent: it gets no marker and is never chosen as the camera target.
     */
    private String latitudeOrigem = "0.0";
    private String longitudeOrigem = "0.0";
    private String latitudeDestino = "0.0";
    private String longitudeDestino = "0.0";
    /**
     * Null until a successful login result is parsed. buscarVeiculoPowerPorPlaca and
     * buscarDeslocamentos both dereference its token.
     */
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private ConfiguracaoPower configuracaoPower;
    private Gson gson;
    private String placaSelecionada;
    private AppCompatTextView text_title_activity_modal;
    private RecyclerView recicleViewInformacoesRotas;
    /**
     * Created in capturarComponentesTela and reused for every search. It is cleared and refilled
     * only when a search returns routes, and that same list is handed to the adapter.
     */
    private List<ClassePowerRotas> listaRotas;
    private GoogleMap mGoogleMap;
    private RepositorioPower repositorioPower;
    private DadosVeiculoPower dadosVeiculoPower;
    private AppCompatTextView textoInformacao;
    /**
     * FILTRO_DATA is the request code that onActivityResult matches against the calendar screen's
     * result.
     */
    private final int FILTRO_DATA = 1010, FILTRO_HORA = 3030;
    /**
     * HTML of the last search that returned routes. The empty string means there is no report, and
     * the PDF menu item checks for that before opening the viewer.
     */
    private String relatorioPDF = "";
    private File arquivoPDF;
    private PDFView pdfView;
    /**
     * Search period: dates as yyyy-MM-dd and times as HH:mm:ss. It starts as today in
     * configurarDadosPower and is replaced by the calendar result.
     */
    private DadosFiltro dadosFiltro;
    private AppCompatImageView botaoHistorico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Everything below runs inside one try block, so an exception in any step skips the
            // remaining steps and is only printed.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_historico_deslocamento_power);
            getWindow().setStatusBarColor(corPrimaria);

            gson = new Gson();
            globals = new Globals(this);
            if (getIntent() != null) {
                // getSerializableExtra returns null when the extra is absent. configurarDadosPower
                // then fails on configuracaoPower and repositorioPower stays null.
                configuracaoPower = (ConfiguracaoPower) getIntent().getSerializableExtra("configuracaoPower");
                placaSelecionada = getIntent().getStringExtra("placaSelecionada");
            }

            // The views must be captured before configurarComponentesTela uses them.
            // configurarDadosPower must create repositorioPower before verificarToken sends the
            // first request.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarDadosPower();
            configurarMapa();
            verificarToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);

            recicleViewInformacoesRotas = findViewById(R.id.recicleViewInformacoesRotas);
            // The list is created here, so it exists before any route result can arrive.
            listaRotas = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            text_title_activity_modal.setText("Deslocamentos");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.inflateMenu(R.menu.menu_pdf_data);
            toolbar.setBackgroundColor(corPrimaria);

            // After handling either the PDF item or the calendar item, the listener returns false,
            // which reports the click as not consumed.
            toolbar.setOnMenuItemClickListener(item -> {
                try {
                    if (item.getItemId() == R.id.item_menu_pdf) {
                        // A report exists only after a search that returned routes. Otherwise an
                        // alert asks for a new search, and its button just closes the dialog.
                        if(!relatorioPDF.equals("") && !relatorioPDF.isEmpty()) {
                            abrirWebViewPDF();
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                            alertDialog.setTitle("Atenção");
                            alertDialog.setMessage("Nenhuma informação para gerar o relatório.\nPor favor realize uma nova busca.");
                            alertDialog.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();
                        }

                    } else if (item.getItemId() == R.id.item_menu_calendario) {
                        abrirSelecaoDeDataDeslocamento();
                    }

                } catch (Exception erro) {
                    erro.printStackTrace();
                }
                return false;
            });
            // Back navigation goes through onBackPressed, which also calls finish.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarDadosPower() {
        try {
            dadosFiltro = new DadosFiltro();

            Date dataAtual = new Date();
            Locale localeBR = new Locale("pt", "BR");
            // The current moment is formatted once and then split on its single space. For
            // example, a time part of 14:05:30 becomes horaFinal, and the date part becomes both
            // dataInicial and dataFinal.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", localeBR);
            String horaFimFormatada = fmt.format(dataAtual);
            String dataFormatada = horaFimFormatada.split(" ")[0];
            String horaFormatada = horaFimFormatada.split(" ")[1];

            dadosFiltro.dataInicial = dataFormatada;
            dadosFiltro.dataFinal = dataFormatada;
            // The default window runs from one second past midnight up to the moment the screen
            // opened.
            dadosFiltro.horaInicial = "00:00:01";
            dadosFiltro.horaFinal = horaFormatada;

            // The vehicle list and device token from Globals overwrite whatever arrived in the
            // intent. loginRegister later sends this device token.
            configuracaoPower.setListaVeiculos(globals.consultarDadosUsuario().getListaVeiculos());
            configuracaoPower.setTokenDevice(globals.consultarDeviceToken());

            // Every request method below shows the shared progress view, and every @Retorno
            // handler hides it first.
            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verificarToken() {
        try {
            // autenticacaoLoginPower is assigned only in retornoObterToken. So the first call from
            // onCreate always logs in; the else branch applies only once a token has been kept.
            if (autenticacaoLoginPower == null || autenticacaoLoginPower.getToken() == null) {
                obterNovoTokenPower();
            } else {
                buscarVeiculoPowerPorPlaca();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buscarVeiculoPowerPorPlaca() {
        try {
            // Needs a non-null token. Only the plate is sent; the matching vehicle comes back in
            // retornoIdVeiculo.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioPower.obterIdVeiculoSelecionado(autenticacaoLoginPower.getToken(), placaSelecionada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoIdVeiculo(EventoIdVeiculo eventoIdVeiculo) {
        // Handler for the vehicle-lookup event. Any missing key makes JsonObject.get return null,
        // and the resulting exception is caught after the progress view is already hidden.
        try {
            esconderProgress(R.id.progressViewPadrao);

            boolean aDataSuccess = eventoIdVeiculo.retornoIdVeiculo.get("success").getAsBoolean();

            // The emptiness test comes before the success flag. An empty aData array shows the
            // alert that closes the screen, whatever success says. A non-empty array with success
            // false triggers a new login.
            if (!eventoIdVeiculo.retornoIdVeiculo.get("aData").getAsJsonArray().toString().equals("[]")) {
                if (aDataSuccess) {
                    // Only the first entry of aData is used, even when the plate matches several
                    // vehicles.
                    dadosVeiculoPower = gson.fromJson(eventoIdVeiculo.retornoIdVeiculo.get("aData").getAsJsonArray().get(0).getAsJsonObject(), DadosVeiculoPower.class);
                    buscarDeslocamentos();
                } else {
                    obterNovoTokenPower();
                }
            } else {
                mostrarAlertaFalhaAoEncontrarVeiculo();
            }


        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    private void obterNovoTokenPower() {
        try {
            mostrarProgress(R.id.progressViewPadrao);
            // Credentials come from configuracaoPower. The answer is handled by retornoObterToken.
            repositorioPower.loginRegister(configuracaoPower.getUsuario(), configuracaoPower.getSenha(), configuracaoPower.getTokenDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoObterToken(EventoLoginRegister eventoDeslocamento) {
        try {
            esconderProgress(R.id.progressViewPadrao);

            // The whole response object, not just aData, is parsed into AutenticacaoLoginPower.
            boolean aDataSuccess = eventoDeslocamento.retornoLoginRegister.get("success").getAsBoolean();

            if (aDataSuccess) {
                autenticacaoLoginPower = gson.fromJson(eventoDeslocamento.retornoLoginRegister, AutenticacaoLoginPower.class);

                // A successful login always repeats the vehicle lookup, so a re-login after an
                // expired token runs the full chain of login, vehicle and then routes with the
                // current dadosFiltro.
                buscarVeiculoPowerPorPlaca();
            } else {
                // On failure there is no retry: the screen stays without data until the user acts.
                Toast.makeText(this, "Falha ao atualizar informações.", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void buscarDeslocamentos() {
        try {
            mostrarProgress(R.id.progressViewPadrao);
            // Requires both the token and dadosVeiculoPower. It is called from the vehicle handler
            // and again from onActivityResult with a new filter.
            repositorioPower.obterRotasDeslocamento(autenticacaoLoginPower.getToken(),
                    dadosVeiculoPower.getId(),
                    dadosFiltro.dataInicial,
                    dadosFiltro.dataFinal,
                    dadosFiltro.horaInicial,
                    dadosFiltro.horaFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRotasDeslocamento(EventoDeslocamento eventoDeslocamento) {
        try {
            esconderProgress(R.id.progressViewPadrao);

            // There are three outcomes. A transport error message is shown as is. A server success
            // flag of false is either an expired token or a message to show. Success with data
            // fills the list.
            if(eventoDeslocamento.mensagemErro == null) {
                boolean aDataSuccess = eventoDeslocamento.retornoDeslocamento.get("success").getAsBoolean();

                if (aDataSuccess) {
                    JsonElement aData = eventoDeslocamento.retornoDeslocamento.get("aData").getAsJsonArray();
                    // When the call succeeds with no routes, listaRotas and relatorioPDF keep the
                    // previous search's content, so the PDF menu still opens the older report.
                    if (aData != null && aData.getAsJsonArray().size() > 0) {
                        JsonArray jsonArray = aData.getAsJsonArray();
                        listaRotas.clear();
                        for (int cont = 0; jsonArray.size() > cont; cont++) {
                            // Each array element is parsed by its own Gson instance into one
                            // route, keeping the server's order.
                            ClassePowerRotas rota = new Gson().fromJson(jsonArray.get(cont), ClassePowerRotas.class);
                            listaRotas.add(rota);
                        }
                        carregarAdapterRotasDeslocamentos();
                    } else {
                        mostrarAlertaNovaBusca();
                    }
                } else {
                    String msgErro = eventoDeslocamento.retornoDeslocamento.get("msg").getAsString();
                    // The substring test means any server message containing "expirado" triggers a
                    // silent re-login instead of a toast.
                    if(msgErro.contains("expirado")) {
                        obterNovoTokenPower();
                    } else {
                        Toast.makeText(this, eventoDeslocamento.retornoDeslocamento.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, eventoDeslocamento.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void mostrarAlertaNovaBusca() {
        try {
            // Each yyyy-MM-dd date splits on '-' into year, month and day, and is reordered to
            // dd/MM/yyyy for the message.
            String[] dataInicial = dadosFiltro.dataInicial.split("-");
            String[] dataFinal = dadosFiltro.dataFinal.split("-");
            String dataInicialFormatada = String.format("%s/%s/%s", dataInicial[2], dataInicial[1], dataInicial[0]);
            String dataFinalFormatada = String.format("%s/%s/%s", dataFinal[2], dataFinal[1], dataFinal[0]);
            String dataFormatadaFormatada = String.format("%s a %s", dataInicialFormatada, dataFinalFormatada);
            String horaFormatada = String.format("%s a %s", dadosFiltro.horaInicial, dadosFiltro.horaFinal);
            String msgAlerta = String.format("Data: %s \nHora: %s", dataFormatadaFormatada, horaFormatada);

            AlertDialog.Builder alertaFalha = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            alertaFalha.setTitle("Histórico não encontrado");
            alertaFalha.setMessage(msgAlerta);


            // "Nova Busca" reopens the calendar. Its result returns through onActivityResult, and
            // "Fechar" just dismisses the dialog.
            alertaFalha.setPositiveButton("Nova Busca", (dialogInterface, i) -> {
                abrirSelecaoDeDataDeslocamento();
            });

            alertaFalha.setNegativeButton("Fechar", null);
            alertaFalha.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarAdapterRotasDeslocamentos() {
        try {
            // The report is rebuilt from listaRotas before the list view is set up, so the PDF
            // menu always matches the routes on screen.
            relatorioPDF = "";
            // Cria relatório
            relatorioPDF = montarRelatorioDeslocamentoHTML(dadosVeiculoPower, dadosFiltro);

            if (listaRotas.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                // A new layout manager and adapter are created on every search, which replaces the
                // previous list contents.
                AdapterPowerRotasVeiculos adapter = new AdapterPowerRotasVeiculos(this, listaRotas);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recicleViewInformacoesRotas.setLayoutManager(linearLayoutManager);
                recicleViewInformacoesRotas.setNestedScrollingEnabled(true);
                recicleViewInformacoesRotas.setHasFixedSize(true);
                recicleViewInformacoesRotas.setAdapter(adapter);

                // The first route's getLatitude string holds "lat,lng". For example, "-23.5,-46.6"
                // gives origin latitude -23.5 and longitude -46.6. A value of "," splits to an
                // empty array, so the exception skips the map update, but the list is already
                // shown.
                latitudeOrigem = listaRotas.get(0).getLatitude().split(",", 0)[0];
                longitudeOrigem = listaRotas.get(0).getLatitude().split(",", 0)[1];

                // The destination fields keep whatever retornoClickRota last set, which is "0.0"
                // until a route is tapped.
                mostrarRotaVeiculo(latitudeOrigem, latitudeDestino, longitudeOrigem, longitudeDestino);
            } else {
                textoInformacao.setVisibility(View.VISIBLE);
                mostrarAlertaFalhaAoEncontrarVeiculo();
            }
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * Builds a complete HTML page with a header table (plate, period, entidade) and one numbered
     * row per route in listaRotas. Any exception makes it return "", which the PDF menu treats as
     * no report.
     */
    public String montarRelatorioDeslocamentoHTML(DadosVeiculoPower veiculoPower, DadosFiltro dadosFiltro) {
        try {
            String dataInicialFormatada = UtilsMobile.formataData(dadosFiltro.dataInicial);
            String dataFinalFormatada = UtilsMobile.formataData(dadosFiltro.dataFinal);
            String horaInicial = dadosFiltro.horaInicial;
            String horaFinal = dadosFiltro.horaFinal;
            String placa = veiculoPower.getPlaca();
            String periodo = String.format("%s - %s a\n%s - %s", dataInicialFormatada, horaInicial, dataFinalFormatada, horaFinal);
            String entidade = veiculoPower.getEntidade();
            String linhasTabela = "";
            // Row numbers start at 1 and follow the order of listaRotas.
            int count = 1;

            Iterator<ClassePowerRotas> itr = listaRotas.iterator();
            String origem = "";
            String longitude = "";

            while (itr.hasNext()) {
                ClassePowerRotas classePowerRotas = itr.next();
                // The coordinate columns come from getLatitude unless it is exactly ",". In that
                // case getLongitude is used instead, split with limit -1 so that a "," there
                // yields two empty cells rather than an exception.
                if (!classePowerRotas.getLatitude().equals(",")) {
                    origem = classePowerRotas.getLatitude().split(",")[0];
                    longitude = classePowerRotas.getLatitude().split(",")[1];
                } else {
                    origem = classePowerRotas.getLongitude().split(",", -1)[0];
                    longitude = classePowerRotas.getLongitude().split(",", -1)[1];
                }


                // Every server value passes through escaparHtml, so characters such as < or & in
                // an address cannot alter the table markup.
                linhasTabela = linhasTabela + "    <tr>\n" +
                        "        <td>" + count + "</td>\n" +
                        "        <td>" + escaparHtml(classePowerRotas.getTipo()) + "</td>\n" +
                        "        <td>" + escaparHtml(classePowerRotas.getData_inicio()) + "</td>\n" +
                        "        <td>" + escaparHtml(classePowerRotas.getDistancia()) + "</td>\n" +
                        "        <td>" + escaparHtml(classePowerRotas.getTempo_total()) + "</td>\n" +
                        "        <td>" + escaparHtml(classePowerRotas.getEndereco_inicio()) + "</td>\n" +
                        "        <td>" + escaparHtml(origem) + "</td>\n" +
                        "        <td>" + escaparHtml(longitude) + "</td>\n" +
                        "    </tr>\n";
                count += 1;

            }
            // The CSS centres cell text, and the table-header class gives the address column a
            // minimum width of 350px.
            String htmlPart1 = " <!DOCTYPE html> <html lang='pt-br'>\n" +
                    " <head>\n" +
                    "<title>Relatório de Trajetos</title>\n" +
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

            // The column headings are in the same order as the cells appended per route in the
            // loop above.
            String htmlPart2 = "<label id=orderName>Relatório de Trajetos</label>\n" +
                    "</div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<div></div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<table align=right>\n" +
                    "<tbody>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Placa:</td>\n" +
                    "       <td style=background-color: #fff>" + escaparHtml(placa) + "</td>\n" +
                    "   </tr>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Período:</td>\n" +
                    "       <td style=background-color: #fff>" + escaparHtml(periodo) + "</td>\n" +
                    "   </tr>\n" +
                    "   <tr>\n" +
                    "       <td style=background-color: #fff>Entidade:</td>\n" +
                    "       <td style=background-color: #fff>" + escaparHtml(entidade) + "</td>\n" +
                    "   </tr>\n" +
                    "</tbody>\n" +
                    "</table>\n" +
                    "        <div>&nbsp</div>\n" +
                    "<div>&nbsp</div>\n" +
                    "<table style=width: 100%>\n" +
                    "<tbody>\n" +
                    "    <tr>\n" +
                    "        <td style=font-weight:bold>Nº</td>\n" +
                    "        <td style=font-weight:bold>Tipo</td>\n" +
                    "        <td style=font-weight:bold>Data/Hora</td>\n" +
                    "        <td style=font-weight:bold>Distância</td>\n" +
                    "        <td style=font-weight:bold>Tempo Total</td>\n" +
                    "        <td class=table-header>Endereço</td>\n" +
                    "        <td style=font-weight:bold>Latitude</td>\n" +
                    "        <td style=font-weight:bold>Longitude</td>\n" +
                    "    </tr>\n" +
                    linhasTabela +
                    "</tbody>\n" +
                    " </table>\n" +
                    "</body>\n" +
                    "</html>";

            return htmlPart1 + htmlPart2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String escaparHtml(Object valor) {
        // String.valueOf turns a null value into the literal text "null" before encoding, so
        // missing fields appear as that word in the report.
        return TextUtils.htmlEncode(String.valueOf(valor));
    }

    public void mostrarAlertaFalhaAoEncontrarVeiculo() {
        try {
            AlertDialog.Builder alertaFalha = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            alertaFalha.setTitle("Atenção");
            alertaFalha.setMessage("Nenhuma informação encontrada para este veículo.");
            // "Entendi" closes the whole activity, because no vehicle or data means there is
            // nothing to show.
            alertaFalha.setPositiveButton("Entendi", (dialogInterface, i) -> {
                finish();
            });
            alertaFalha.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarMapa() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRotaPower);
        // The map is delivered later to onMapReady. Route results that arrive before then cannot
        // draw markers.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.setIndoorEnabled(true);
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // Returning true consumes the tap, so the map skips its default handling and only
                // the marker's info window opens.
                return true;
            }
        });
    }

    /**
     * Parameters come in the order origin latitude, destination latitude, origin longitude,
     * destination longitude, and callers pass them that way. A non-numeric string throws
     * NumberFormatException, which is caught before the camera moves.
     */
    private void mostrarRotaVeiculo(String origemLatitude, String destinoLatitude, String origemLongitude, String destinoLongitude) {
        try {
            double dpLatitudeOrigem = Double.parseDouble(origemLatitude);
            double dpLongitudeOrigem = Double.parseDouble(origemLongitude);
            double dpLatitudeDestino = Double.parseDouble(destinoLatitude);
            double dpLongitudeDestino = Double.parseDouble(destinoLongitude);

            ArrayList<LatLng> latLngs = new ArrayList<>();

            LatLng localizacaoOrigem = new LatLng(dpLatitudeOrigem, dpLongitudeOrigem);
            LatLng localizacaoDestino = new LatLng(dpLatitudeDestino, dpLongitudeDestino);

            // The camera centres on the origin at zoom 15, or on the destination when the route
            // has no origin.
            boolean semOrigem = origemLatitude.equals("0.0") && origemLongitude.equals("0.0");
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(semOrigem ? localizacaoDestino : localizacaoOrigem, 15);

            mGoogleMap.animateCamera(cameraUpdate);
            mGoogleMap.moveCamera(cameraUpdate);

            mGoogleMap.setBuildingsEnabled(true);
            // An earlier search's or route's markers go before this one's are drawn.
            mGoogleMap.clear();

            // A point is drawn unless both of its strings are exactly "0.0". A value written as
            // "0" or "0.00" counts as present.
            if (!origemLatitude.equals("0.0") || !origemLongitude.equals("0.0")) {
                latLngs.add(new LatLng(dpLatitudeOrigem, dpLongitudeOrigem));
                mGoogleMap.addMarker(new MarkerOptions()
                        .title("Origem")
                        .position(localizacaoOrigem)
                        .draggable(true)
                        .icon(bitmapDescriptorFromVector(this, R.drawable.icone_poitlocation_azul)));
            }
            if (!destinoLatitude.equals("0.0") || !destinoLongitude.equals("0.0")) {
                latLngs.add(new LatLng(dpLatitudeDestino, dpLongitudeDestino));
                mGoogleMap.addMarker(new MarkerOptions()
                        .title("Destino")
                        .position(localizacaoDestino)
                        .draggable(true)
                        .icon(bitmapDescriptorFromVector(this, R.drawable.icone_pointlocation)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorDrawableResourceId) {
        // The vector is rasterised at its intrinsic size. ARGB_8888 keeps the transparent
        // background around the pin shape.
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public BitmapDescriptor getMarkerIcon(int color) {
        float[] hsv = new float[3];
        // Only the hue, hsv[0], reaches defaultMarker, so saturation and brightness of the given
        // colour are dropped.
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Each argument is a "lat,lng" string, where "," means that point is missing. With an origin
     * present, only the origin is shown and the destination is zeroed. With only a destination,
     * the origin is zeroed and the destination is shown. Both missing shows a toast and leaves the
     * map as it was.
     */
    public void retornoClickRota(String latLongEventoOrigem, String latLongEventoDestino) {
        try {
            if (latLongEventoOrigem.equals(",") && latLongEventoDestino.equals(",")) {
                Toast.makeText(this, "Erro ao buscar posição, latitude ou longitude inválidas", Toast.LENGTH_SHORT).show();
            } else {
                if (latLongEventoOrigem.equals(",")) {
                    if (!latLongEventoDestino.equals(",")) {
                        // These fields are shared with carregarAdapterRotasDeslocamentos, so a
                        // destination chosen here is still drawn alongside the first route after
                        // the next search.
                        latitudeOrigem = "0.0";
                        longitudeOrigem = "0.0";
                        latitudeDestino = latLongEventoDestino.split(",", 0)[0];
                        longitudeDestino = latLongEventoDestino.split(",", 0)[1];
                    }
                } else {
                    latitudeOrigem = latLongEventoOrigem.split(",", 0)[0];
                    longitudeOrigem = latLongEventoOrigem.split(",", 0)[1];
                    latitudeDestino = "0.0";
                    longitudeDestino = "0.0";
                }

                mostrarRotaVeiculo(latitudeOrigem, latitudeDestino, longitudeOrigem, longitudeDestino);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with BusProvider.desRegistrar in onStop. The first login request is sent in
        // onCreate, before this registration runs.
        BusProvider.registrar(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    public void abrirSelecaoDeDataDeslocamento() {
        try {
            Intent intent = new Intent(HistoricoDeslocamentoPowerActivity.this, FiltroCalendarioPowerActivity.class);
            // The calendar screen's answer comes back to onActivityResult under FILTRO_DATA.
            startActivityForResult(intent, FILTRO_DATA);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File realizarDownloadArquivoPelaUrl(String pdfUrl, String nomePDF) throws IOException, Exception {
        // Copies the URL's content into a file named nomePDF in the app cache directory,
        // overwriting any earlier file of that name. mkdir on the existing cache directory simply
        // returns false.
        URL url = new URL(pdfUrl);
        String root = getApplicationContext().getCacheDir().toString();
        File raiz = new File(root);
        raiz.mkdir();
        //  Download PDF
        File file = new File(raiz, nomePDF);
        FileUtils.copyURLToFile(url, file);
        return file;
    }

    public File realizarDownloadArquivo(String nomePDF) throws IOException, Exception {
        // Only builds a File in the cache directory. Nothing is created or written.
        String root = getApplicationContext().getCacheDir().toString();
        File raiz = new File(root);
        raiz.mkdir();
        return new File(raiz, nomePDF);
    }

    public void compartilharLinkExterno() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            // Reads arquivoPDF, and the chooser lets the user pick the app that receives the
            // share.
            intent.putExtra(Intent.EXTRA_STREAM, arquivoPDF.getAbsolutePath());
            startActivity(Intent.createChooser(intent, "Escolha um App para compartilhar o arquivo: "));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs off the main thread and opens the connection there. onPostExecute runs
     * on the main thread, where the view can be touched.
     */
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            // baixa o PDF da url em um stream bufferizado
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Any status other than 200 leaves the stream null, and that null is what
                // onPostExecute receives.
                if (urlConnection.getResponseCode() == 200) {
                    // response is success.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // after the execution of our async
            // task we are loading our pdf in our pdf view.
            pdfView.fromStream(inputStream).load();
        }
    }

    public void abrirWebViewPDF() {
        try {
            Intent intentMessage = new Intent(HistoricoDeslocamentoPowerActivity.this, WebViewRelatorioPDFPower.class);

            // The viewer gets the report HTML itself and an empty path.
            intentMessage.putExtra("HTML_PDF", relatorioPDF);
            intentMessage.putExtra("PATH_PDF", "");
            startActivity(intentMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String gerarPDFdeHTML() {
        try {
            // Configures a colour A1 page at 300 dpi without margins. One page is drawn from a
            // PDFView and written as relatorio.pdf to the app's external files directory, and the
            // method returns its path, or "" on any exception.
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A1);
            builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
            builder.setResolution(new PrintAttributes.Resolution("1", "label", 300, 300));
            PrintAttributes attributes = builder.build();
            //create a new document
            PrintedPdfDocument document = new PrintedPdfDocument(this, attributes);
            //start a page
            PdfDocument.Page page = document.startPage(1);
            byte[] pdfData = relatorioPDF.getBytes();
            // load HTML data
            pdfView.fromBytes(pdfData).load();
            pdfView = new PDFView(this, null);
            pdfView.draw(page.getCanvas());

            // close page
            document.finishPage(page);
            File file = new File(getExternalFilesDir(null).getAbsolutePath(), "relatorio.pdf");
            OutputStream outputStream = new FileOutputStream(file);
            document.writeTo(outputStream);
            document.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the calendar, or any other request code, leaves the filter and results
        // unchanged.
        if(resultCode == RESULT_OK) {
            if(requestCode == FILTRO_DATA) {
                if(data.hasExtra("DadosFiltro")) {
                    // The current token and vehicle are reused, so only the route request is
                    // repeated. An expired token restarts the login chain through
                    // retornoRotasDeslocamento.
                    dadosFiltro = (DadosFiltro) data.getSerializableExtra("DadosFiltro");
                    buscarDeslocamentos();
                } else {
                    Toast.makeText(this, "Filtro não configurado.", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling.
        super.onBackPressed();
        finish();
    }
}
