/*
 * Reads the banners from the association data in Globals, shows them in a horizontal RecyclerView
 * that PagerSnapHelper moves one full page at a time, and scrolls to the Intent's "posicao". The
 * page adapter calls back into this activity to step forward or back, close the screen, return an
 * action to the caller, or open a link in WebViewStoriesActivity. A failure during setup is only
 * printed, which leaves the screen as far as it was built.
 */
package br.com.norvolin.moduloprincipal.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.adapters.AdapterStoriesAberto;

import java.util.ArrayList;
import java.util.List;

/**
 * The association's stories full screen, one page each, opened at the tapped one ("posicao"). A
 * story's action goes back to the home as result 20 with the destination as the Intent's data; a
 * story with only an external link opens it here.
 */
public class StoriesActivity extends BaseActivity {

    /**
     * Set by abrirAcaoStories. It differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller
     * can tell a story action from a plain close.
     */
    private static final int RESULT_STORIES = 20;

    private RecyclerView recyclerStories;
    private List<ClasseAssociacaoBanner> listaBanners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_stories);
            listaBanners = new Globals(this).consultarDadosAssociacao().getListaBanners();
            // A missing list becomes empty, so the size check in passarParaProximoStories has a
            // list to read.
            if (listaBanners == null) listaBanners = new ArrayList<>();

            recyclerStories = findViewById(R.id.recyclerStoriesAberto);
            recyclerStories.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(recyclerStories);
            recyclerStories.setAdapter(new AdapterStoriesAberto(this, listaBanners));
            // Without the extra the screen opens at the first story.
            recyclerStories.scrollToPosition(getIntent().getIntExtra("posicao", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abrirAcaoStories(String telaDestino) {
        // The result is set before finish so it reaches the caller; telaDestino is parsed into a
        // Uri and carried as the Intent's data.
        setResult(RESULT_STORIES, new Intent().setData(Uri.parse(telaDestino)));
        fecharStories(null);
    }

    public void abrirLinkExterno(String url) {
        startActivity(new Intent(this, WebViewStoriesActivity.class).putExtra("url", url)
                .putExtra("isPdf", url.toLowerCase().endsWith(".pdf")));
        // Slides the new screen up over this one; fecharStories uses the matching slide down.
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    public void passarParaStoriesAnterior(int posicao) {
        // At the first story a step back does nothing.
        if (posicao > 0) recyclerStories.scrollToPosition(posicao - 1);
    }

    /** Past the last story the screen closes. */
    public void passarParaProximoStories(int posicao) {
        // Example with 5 stories: positions 0 to 3 move to the next one, and position 4 closes the
        // screen.
        if (posicao < listaBanners.size() - 1) {
            recyclerStories.scrollToPosition(posicao + 1);
        } else {
            fecharStories(null);
        }
    }

    /**
     * The View parameter lets a layout's onClick call this; code calls pass null.
     */
    public void fecharStories(View view) {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
