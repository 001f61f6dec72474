/*
 * Binds a list of event attachments to rows showing a thumbnail, the file name, a date and a
 * delete button. Each row loads the local file at getCaminhoArquivo through the given Picasso,
 * center-cropped to larguraImagem by alturaImagem, and falls back to the PDF icon when the path is
 * empty or the image fails to load. Tapping delete passes that row's item to the listener; the
 * adapter itself never changes listaFotos.
 */
package br.com.norvolin.moduloeventos.adapters;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterFotosAnexo extends RecyclerView.Adapter<AdapterFotosAnexo.ViewHolder> {
    private final List<ClasseDocumentoEventos> listaFotos;
    /**
     * Public target size in pixels for Picasso's resize; rows already bound keep the size used
     * when they were drawn.
     */
    public int larguraImagem = 200;
    public int alturaImagem = 200;
    private final Picasso picasso;
    /**
     * Receives the item whose delete icon was tapped.
     */
    private final ListenerDocumentoDeletado<ClasseDocumentoEventos> listenerDocumentoDeletado;

    public AdapterFotosAnexo(List<ClasseDocumentoEventos> listaFotos, Picasso picasso, ListenerDocumentoDeletado<ClasseDocumentoEventos> listenerDocumentoDeletado) {
        this.listaFotos = listaFotos;
        this.picasso = picasso;
        this.listenerDocumentoDeletado = listenerDocumentoDeletado;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foto_anexo_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterFotosAnexo.ViewHolder holder, int position) {
        try {
            ClasseDocumentoEventos classeDocumentoEventos = listaFotos.get(position);
            // A null or empty path means there is no local image, so the PDF icon is drawn at the
            // same size instead.
            if (!TextUtils.isEmpty(classeDocumentoEventos.getCaminhoArquivo())) {
                picasso.load(Uri.fromFile(new File(classeDocumentoEventos.getCaminhoArquivo())))
                        .error(R.drawable.icone_pdf_anexo)
                        .centerCrop()
                        .resize(larguraImagem, alturaImagem)
                        .into(holder.imagemViewFoto);
            } else {
                picasso.load(R.drawable.icone_pdf_anexo)
                        .error(R.drawable.icone_pdf_anexo)
                        .centerCrop()
                        .resize(larguraImagem, alturaImagem)
                        .into(holder.imagemViewFoto);
            }

            holder.textoNomeArquivo.setText(classeDocumentoEventos.getNome());
            // Shows today's date as yyyy-MM-dd on each bind rather than a value from the item, so
            // every row shows the same date.
            holder.textoDataArquivo.setText(UtilsMobile.obterDataAtualFormatada("yyyy-MM-dd"));
            // The lambda captures this item, so the listener gets the object bound at this time.
            holder.imagemViewDeletar.setOnClickListener(v -> listenerDocumentoDeletado.deletarDocumento(classeDocumentoEventos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list is reported as zero items through the catch.
            return listaFotos.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Looks up the four row views once per inflated item so that binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imagemViewFoto;
        private final AppCompatImageView imagemViewDeletar;
        private final AppCompatTextView textoNomeArquivo;
        private final AppCompatTextView textoDataArquivo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imagemViewFoto = itemView.findViewById(R.id.imageViewFotoAnexada);
            imagemViewDeletar = itemView.findViewById(R.id.imageViewDeletarImagemAnexoEvento);
            textoNomeArquivo = itemView.findViewById(R.id.textoNomeArquivo);
            textoDataArquivo = itemView.findViewById(R.id.textoDataArquivo);
        }
    }
}
