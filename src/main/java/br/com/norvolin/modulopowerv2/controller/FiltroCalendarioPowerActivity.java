/*
 * Collects a period from four text fields and checks it before returning it. onCreate fills the
 * fields with a range from midnight today to now. The filter button runs confirmarPeriodo, which
 * parses each date and time pair through lerDataHora and rejects input that fails to parse or a
 * start after the end. It then turns both ends into DadosFiltro strings for the calling screen.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.dto.DadosFiltro;

/**
 * The history screens' period: start and end as "dd/MM/yyyy" and "HH:mm", today from midnight to
 * now at first. Returns RESULT_OK with a DadosFiltro under "DadosFiltro"; back returns nothing.
 */
public class FiltroCalendarioPowerActivity extends BaseActivity {

    private AppCompatEditText textoDataInicial, textoHoraInicial, textoDataFinal, textoHoraFinal;
    /**
     * A fixed locale makes parsing and formatting independent of the device's default locale.
     */
    private final Locale localeBR = new Locale("pt", "BR");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro_calendario_power);
        getWindow().setStatusBarColor(corPrimaria);

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setBackgroundColor(corPrimaria);
        findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Período");

        textoDataInicial = findViewById(R.id.textoDataInicialPower);
        textoHoraInicial = findViewById(R.id.textoHoraInicialPower);
        textoDataFinal = findViewById(R.id.textoDataFinalPower);
        textoHoraFinal = findViewById(R.id.textoHoraFinalPower);

        String hoje = UtilsMobile.obterDataAtualFormatada("dd/MM/yyyy");
        textoDataInicial.setText(hoje);
        textoHoraInicial.setText("00:00");
        textoDataFinal.setText(hoje);
        // The end defaults to the current minute, so the first search covers today up to now.
        textoHoraFinal.setText(UtilsMobile.obterHoraAtualFormatada("HH:mm"));

        findViewById(R.id.botaoFiltrarPower).setOnClickListener(view -> confirmarPeriodo());
    }

    private void confirmarPeriodo() {
        Date inicio = lerDataHora(textoDataInicial, textoHoraInicial);
        Date fim = lerDataHora(textoDataFinal, textoHoraFinal);
        // A null from lerDataHora means that pair did not parse; the screen stays open so the user
        // can correct it.
        if (inicio == null || fim == null) {
            Toast.makeText(this, "Informe data (dd/mm/aaaa) e hora (hh:mm) válidas.", Toast.LENGTH_LONG).show();
            return;
        }
        // Equal start and end are accepted; only a start strictly after the end is refused.
        if (inicio.after(fim)) {
            Toast.makeText(this, "O início do período deve ser anterior ao fim.", Toast.LENGTH_LONG).show();
            return;
        }
        // Converts to the API layout: an entered 08:30 start becomes horaInicial "08:30:00", while
        // the end pattern writes 59 as literal seconds, so 17:45 becomes "17:45:59".
        SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd", localeBR);
        DadosFiltro dadosFiltro = new DadosFiltro();
        dadosFiltro.dataInicial = data.format(inicio);
        dadosFiltro.horaInicial = new SimpleDateFormat("HH:mm:ss", localeBR).format(inicio);
        dadosFiltro.dataFinal = data.format(fim);
        // The end minute is taken whole.
        dadosFiltro.horaFinal = new SimpleDateFormat("HH:mm:59", localeBR).format(fim);
        setResult(RESULT_OK, new Intent().putExtra("DadosFiltro", dadosFiltro));
        finish();
    }

    private Date lerDataHora(AppCompatEditText data, AppCompatEditText hora) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm", localeBR);
        // Non-lenient parsing refuses values such as 31/02 or 25:00 instead of rolling them into
        // the next month or day.
        formato.setLenient(false);
        try {
            // Both fields are trimmed and joined with a space to match the single pattern; any
            // ParseException yields null.
            return formato.parse(data.getText().toString().trim() + " " + hora.getText().toString().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the screen slides down on every call to finish, from the
        // toolbar arrow or after confirming.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
