/*
 * Opens with an empty list, then asks OficinaRepositorio for the association's workshops. The
 * request carries the association code, the logged CPF, the device position from Localizacao and
 * the app session. The answer comes as an OficinasEvento on BusProvider to retornoOficinas, which
 * receives it only between onStart and onStop. That method fills the adapter, shows the empty-list
 * text when no workshop came, or shows the failure in a Toast.
 */
package br.com.norvolin.modulooficina.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.adapters.AdapterListaOficinasLayout02;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinasAssociacao;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;
import br.com.norvolin.modulooficina.repositorio.OficinaRepositorio;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;

/** Every workshop of the association, nearest first when the position is known. */
public class OficinasActivity extends BaseActivity {

    private AppCompatTextView textoNenhumaOficina;
    private AdapterListaOficinasLayout02 _adapterOficinas;
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oficinas);
        getWindow().setStatusBarColor(corPrimaria);
        _globals = new Globals(this);

        try {
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // title "Oficinas".
            String titulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_OFICINA().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Oficinas" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            textoNenhumaOficina = findViewById(R.id.textoNenhumaOficina);
            RecyclerView recyclerOficinas = findViewById(R.id.recyclerOficinas);
            recyclerOficinas.setLayoutManager(new LinearLayoutManager(this));
            // Starts empty, so the list shows no rows until the answer arrives. The listener
            // passed is null, so the cards get no tap handler.
            _adapterOficinas = new AdapterListaOficinasLayout02(this, new ArrayList<>(), null);
            recyclerOficinas.setAdapter(_adapterOficinas);

            // This call is inside the try, so if any setup step above throws, no request is sent.
            consultarOficinas();
        } catch (Exception e) {
            e.printStackTrace();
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

    private void consultarOficinas() {
        // The progress is hidden in retornoOficinas, as the first step on every answer.
        mostrarProgress(R.id.progressViewPadrao);
        Localizacao localizacao = new Localizacao(this);
        ClasseEntradaOficinasAssociacao entradaOficinas = new ClasseEntradaOficinasAssociacao();
        entradaOficinas.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entradaOficinas.setCpfAssociado(_globals.consultarLogin());
        // The position is sent as text, through String.valueOf.
        entradaOficinas.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
        entradaOficinas.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));
        entradaOficinas.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        new OficinaRepositorio(this).consultarOficinas(entradaOficinas, false);
    }

    @Retorno
    public void retornoOficinas(OficinasEvento oficinasEvento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (oficinasEvento.mensagemErro != null) {
                Toast.makeText(this, oficinasEvento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (oficinasEvento.retornoOficinas.get("Sucesso").getAsBoolean()) {
                JsonElement lista = oficinasEvento.retornoOficinas.get("RetornoLista");
                // A missing or JSON-null RetornoLista is taken as an empty list, which shows
                // textoNenhumaOficina instead of failing.
                List<ClasseOficina> oficinas = lista == null || lista.isJsonNull()
                        ? new ArrayList<>() : Arrays.asList(new Gson().fromJson(lista, ClasseOficina[].class));
                _adapterOficinas.atualizarItens(oficinas);
                // GONE removes the text's space when there are workshops to show.
                textoNenhumaOficina.setVisibility(oficinas.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                // Sucesso is false here, and RetornoErro holds the reason shown.
                Toast.makeText(this, oficinasEvento.retornoOficinas.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while reading the answer, such as a Sucesso field absent from the
            // JSON, ends here with a generic message.
            Toast.makeText(this, "Não foi possível buscar as oficinas, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
