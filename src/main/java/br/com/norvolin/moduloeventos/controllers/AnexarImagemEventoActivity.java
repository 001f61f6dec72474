/*
 * Lets the user attach up to three files (gallery images, camera photos or PDFs) to the checklist
 * item held in the incoming EstruturaAuxiliarEvento, shows them in a list, and writes them back to
 * shared preferences on save. onCreate loads the whole stored attachment list and copies the
 * entries for the current checklist item into a second list, which backs the RecyclerView. Each
 * pick starts in abrirAlertaSelecaoOpcoesAnexo and comes back to onActivityResult by request code.
 * There it becomes a Base64 ClasseDocumentoEventos, gets vehicle, event and checklist ids in
 * adicionarDocumentoNaListaDocumentos, and is added to both lists. Saving serializes the full
 * list, not just the visible part, and finishes with RESULT_OK.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterFotosAnexo;
import br.com.norvolin.moduloeventos.adapters.ListenerDocumentoDeletado;
import br.com.norvolin.moduloeventos.databinding.ActivityAnexarImagemEventoBinding;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serves as its own click handler for the attach area and the save button, and as the deletion
 * callback handed to AdapterFotosAnexo.
 */
public class AnexarImagemEventoActivity extends BaseActivity
        implements View.OnClickListener, ListenerDocumentoDeletado<ClasseDocumentoEventos> {

    private ActivityAnexarImagemEventoBinding binding;
    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult; the
     * three values must stay distinct from each other and from 1, which onActivityResult handles
     * separately.
     */
    private static final int CAMERA_REQUEST = 14;
    private static final int GALLERY_REQUEST = 15;
    private static final int PDF_REQUEST = 16;
    /**
     * Equals 2,097,152 bytes; the check is "<=", so a PDF of exactly that size is accepted and one
     * byte more opens the "too large" dialog.
     */
    private static final long TAMANHO_MAXIMO_PDF = 2 * 1024 * 1024; // Definindo o limite de 2MB
    private Globals globals;
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Entries of listaTodosDocumentos whose checklist id matches the selected checklist item; the
     * same objects sit in both lists, so every add and delete must touch both.
     */
    private ArrayList<ClasseDocumentoEventos> listaDocumentosAtuais;
    /**
     * Every stored attachment across all checklist items, as read from and written back to the
     * "imagemDocumento" preference.
     */
    private ArrayList<ClasseDocumentoEventos> listaTodosDocumentos;
    private Gson gson;
    private File diretorioArmazenamento;
    /**
     * Target file handed to the camera; it must still be known when the camera result arrives,
     * which is why onSaveInstanceState stores it.
     */
    private File ultimaFotoFile;
    private UtilsMobile utilsMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            binding = ActivityAnexarImagemEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            utilsMobile = new UtilsMobile();
            gson = new Gson();
            globals = new Globals(this);
            listaTodosDocumentos = new ArrayList<>();
            listaDocumentosAtuais = new ArrayList<>();

            diretorioArmazenamento = utilsMobile.getDiretorioArmazenamentoArquivos();

            // A null bundle means a fresh start; otherwise the camera target saved in
            // onSaveInstanceState is restored here, since onRestoreInstanceState does nothing
            // beyond the superclass.
            if (savedInstanceState != null) {
                String arquivoSalvo = savedInstanceState.getString("arquivo");
                ultimaFotoFile = new Gson().fromJson(arquivoSalvo, File.class);
            }

            // Both the filter below and configurarLayout dereference estruturaAuxiliarEvento, so
            // this extra is required; without it the outer catch stops setup at the first null
            // access.
            if (getIntent().hasExtra("estruturaAuxiliarEvento")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
            }

            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String jsonAnexos = preferences.getString("imagemDocumento", null);
            // Ids are compared as strings: a selected checklist item with id 42 matches entries
            // whose id_checklistevento is "42", the same form adicionarDocumentoNaListaDocumentos
            // writes.
            if (!TextUtils.isEmpty(jsonAnexos)) {
                listaTodosDocumentos.addAll(Arrays.asList((gson.fromJson(jsonAnexos, ClasseDocumentoEventos[].class))));

                for (ClasseDocumentoEventos modelo : listaTodosDocumentos) {
                    if (modelo.getId_checklistevento().equals(String.valueOf(estruturaAuxiliarEvento.getDocumentoChecklistEventoSelecionado().getId()))) {
                        listaDocumentosAtuais.add(modelo);
                    }
                }
            }

            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView tituloToolbar = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);

            tituloToolbar.setText("Anexar Imagem");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));

            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            binding.textoSubtituloImagemAnexoEvento.setText(estruturaAuxiliarEvento.getDocumentoChecklistEventoSelecionado().getDescricao());

            toolbar.setBackgroundColor(corPrimaria);
            // mutate gives the drawable its own state, so the tint does not spread to other views
            // using the same resource.
            binding.imagemIconeCalendarioAnexoImagemEvento.getDrawable().mutate().setTint(corPrimaria);
            binding.textoSubtituloImagemAnexoEvento.setTextColor(corPrimaria);
            binding.imageViewNuvemUparFoto.getDrawable().mutate().setTint(corPrimaria);
            binding.textoTirarFoto.setTextColor(corPrimaria);
            binding.constraintAnexarImagens.setOnClickListener(this);
            binding.botaoSalvarAnexarImagemEvento.setOnClickListener(this);
            // Lets the scroll view itself take focus ahead of its children.
            binding.nestedScrollViewAnexarImagem.setFocusableInTouchMode(true);
            binding.nestedScrollViewAnexarImagem.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            configurarAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarAdapter() {
        try {
            Picasso picasso;
            //Listener do picasso, usado para debugar algum eventual problema com ele
            //Irá mostrar alguma mensagem de erros relacionados ao picasso
            Picasso.Listener listener = (picasso1, uri, exception) -> exception.printStackTrace();
            // A Picasso instance is built here so the listener above is attached to it.
            picasso = new Picasso.Builder(this).listener(listener).build();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.recyclerViewFotosTiradas.setLayoutManager(layoutManager);
            // The adapter receives listaDocumentosAtuais and this activity as its deletion
            // listener; code in this class changes the list and then calls notifyDataSetChanged.
            binding.recyclerViewFotosTiradas.setAdapter(new AdapterFotosAnexo(listaDocumentosAtuais, picasso, this));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirAlertaSelecaoOpcoesAnexo() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexarImagemEventoActivity.this, R.style.CustomAlertDialog);
            builder.setTitle("Selecione uma opção");
            final ArrayAdapter<String> listViewAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
            listViewAdapter.add("Abrir galeria");
            listViewAdapter.add("Tirar foto");
            listViewAdapter.add("Escolher arquivo");
            builder.setNegativeButton("Voltar", (dialog, which) -> dialog.dismiss());

            // The item index follows the order the options were added: 0 gallery, 1 camera, 2 PDF,
            // each launched with its own request code.
            builder.setAdapter(listViewAdapter, (dialog, which) -> {
                switch (which) {
                    case 0:
                        try {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                            photoPickerIntent.setType("image/*");
                            startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            // The target file is created and remembered before the camera starts,
                            // because obterFotoCamera reads it back; if creation fails,
                            // ultimaFotoFile becomes null and the result shows the null-file
                            // toast.
                            File arquivoImagem = criarArquivoImagem("documento_evento");
                            ultimaFotoFile = arquivoImagem;
                            utilsMobile.requisitarAberturaDaCamera(this, CAMERA_REQUEST, arquivoImagem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/pdf");
                            startActivityForResult(intent, PDF_REQUEST);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            });

            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private File criarArquivoImagem(String tipoArquivo) {
        try {
            // The name prefix combines the user's CPF with the current timestamp.
            String nomeArquivo = UtilsMobile.montarNomeArquivoFormatoEscrita("img", tipoArquivo, (globals.consultarDadosUsuario().getCpf() + UtilsMobile.getDataHoraAtualFormatoArquivo()), ".jpg");
            // mkdir creates only the last directory level; if the directory is still missing,
            // createTempFile throws and the catch below reports it.
            if (!diretorioArmazenamento.exists())
                diretorioArmazenamento.mkdir();

            // createTempFile puts a generated part between the prefix and the ".jpg" suffix, so
            // each call yields a new, empty file.
            return File.createTempFile(nomeArquivo, ".jpg", diretorioArmazenamento);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao criar o arquivo de imagem!", Toast.LENGTH_LONG).show();
        }
        // Reached only after a failure, so callers must handle a null file.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Request code 1 is none of this class's three codes; a result for it closes this
            // screen with RESULT_FIRST_USER.
            if (requestCode == 1) {
                setResult(Activity.RESULT_FIRST_USER, new Intent());
                finish();
            } else if (requestCode == GALLERY_REQUEST) {
                // decodeStream consumes its stream, so obterBitmapCorrigido opens the URI a second
                // time to read the EXIF data.
                Uri selectedImage = data.getData();
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                bitmap = obterBitmapCorrigido(selectedImage, bitmap);

                ClasseDocumentoEventos classeDocumentoEventos = criarObjetoClasseDocumentoEventos(bitmap);
                adicionarDocumentoNaListaDocumentos(classeDocumentoEventos);
                // Refreshes the list because adicionarDocumentoNaListaDocumentos changed the
                // adapter's list.
                binding.recyclerViewFotosTiradas.getAdapter().notifyDataSetChanged();

                ativarBotaoSalvar();
            } else if (requestCode == CAMERA_REQUEST) {
                obterFotoCamera();

                ativarBotaoSalvar();
            } else if (requestCode == PDF_REQUEST) {
                Uri selectedPdf = data.getData();

                // A size of 0, returned when the query fails, passes the limit check below.
                long tamanhoArquivo = obterTamanhoArquivo(selectedPdf);

                if (tamanhoArquivo <= TAMANHO_MAXIMO_PDF) {
                    salvarArquivoPdf(selectedPdf);
                } else {
                    AlertDialogPadraoEvento modal = new AlertDialogPadraoEvento(
                            AnexarImagemEventoActivity.this,
                            R.style.AlertAcessoGpsLocalizacao,
                            getResources().getString(R.string.titulo_modal_arquivo_muito_grande),
                            getResources().getString(R.string.descricao_modal_arquivo_muito_grande),
                            "Entendi",
                            null);
                    modal.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private long obterTamanhoArquivo(Uri uri) {
        try {
            // Obtém o tamanho do arquivo
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            cursor.moveToFirst();
            long tamanhoArquivo = cursor.getLong(sizeIndex);
            cursor.close();

            return tamanhoArquivo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 0 is the fallback on any failure.
        return 0;
    }

    /**
     * Reads the whole PDF into memory, stores it as Base64, and adds it with no caminhoArquivo,
     * which makes adicionarDocumentoNaListaDocumentos give it a ".pdf" name.
     */
    private void salvarArquivoPdf(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);

            // The stream is read in blocks until its end, so the whole file is encoded.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // 8 KB blocks; lidos holds how many bytes the last read filled, so only that many are
            // copied.
            byte[] bloco = new byte[8192];
            int lidos;
            while ((lidos = inputStream.read(bloco)) != -1) {
                buffer.write(bloco, 0, lidos);
            }
            byte[] bytes = buffer.toByteArray();

            // Codifica os bytes em uma string Base64
            String base64Pdf = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Base64.DEFAULT breaks its output into lines, so the breaks are stripped to get one
            // continuous string; 2,097,152 bytes become 2,796,204 characters.
            base64Pdf = base64Pdf.replace("\n", "").replace("\r", "");

            inputStream.close();

            // No path is set, which marks this entry as a PDF in
            // adicionarDocumentoNaListaDocumentos.
            ClasseDocumentoEventos classeDocumentoEventos = new ClasseDocumentoEventos();
            classeDocumentoEventos.setArquivo_binario(base64Pdf);
            adicionarDocumentoNaListaDocumentos(classeDocumentoEventos);
            binding.recyclerViewFotosTiradas.getAdapter().notifyDataSetChanged();

            ativarBotaoSalvar();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap rotated per the EXIF orientation tag of the original content; on any
     * failure the input bitmap comes back unchanged.
     */
    private Bitmap obterBitmapCorrigido(Uri selectedImage, Bitmap bitmap) {
        try {
            // Obtendo o EXIF diretamente do conteúdo selecionado
            int orientation;
            try (InputStream exifStream = getContentResolver().openInputStream(selectedImage)) {
                ExifInterface exifInterface = new ExifInterface(exifStream);
                // A missing tag yields ORIENTATION_UNDEFINED, which is passed on to
                // rotacionarBitmap as is.
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }

            // Rotacionando a imagem com base na orientação
            bitmap = UtilsMobile.rotacionarBitmap(bitmap, orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds the attachment from the camera's target file after three checks in order: a null
     * target file, a null decode through MediaStore (reported as cancelled), and a null decode
     * through BitmapFactory.
     */
    private void obterFotoCamera() {
        try {
            if (null == ultimaFotoFile) {
                Toast.makeText(this, "Arquivo da imagem nulo.", Toast.LENGTH_SHORT).show();
            } else if (null == MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(ultimaFotoFile))) {
                Toast.makeText(this, "Processo cancelado!", Toast.LENGTH_LONG).show();
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(ultimaFotoFile.getPath());
                if (null == bitmap) {
                    Toast.makeText(this, "Não foi possível decodificar a arquivo", Toast.LENGTH_LONG).show();
                } else {
                    // EXIF is read from the same file path that was just decoded.
                    ExifInterface exif = new ExifInterface(Uri.fromFile(ultimaFotoFile).getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    bitmap = UtilsMobile.rotacionarBitmap(bitmap, orientation);

                    ClasseDocumentoEventos classeDocumentoEventos = criarObjetoClasseDocumentoEventos(bitmap);
                    adicionarDocumentoNaListaDocumentos(classeDocumentoEventos);
                    binding.recyclerViewFotosTiradas.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possível salvar a imagem em um arquivo no dispositivo.", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Memória insuficiente.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possível salvar a imagem. Tente novamente!" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Halves the bitmap, runs it through imprimirInformacoesNaImagem, and compresses it as JPEG at
     * quality 100; the bytes are stored both as Base64 and in a cache file whose path is kept on
     * the object.
     */
    private ClasseDocumentoEventos criarObjetoClasseDocumentoEventos(Bitmap bitmap) {
        try {
            ClasseDocumentoEventos classeDocumentoEventos = new ClasseDocumentoEventos();

            // A random UUID gives each cache file a distinct name.
            String nome = UUID.randomUUID().toString();

            File file = new File(getBaseContext().getCacheDir(), nome);
            file.createNewFile();

            //Convert bitmap to byte array
            Bitmap imagemPrincipalCompressao = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 2),
                    (bitmap.getHeight() / 2), false);

            Bitmap imagemFinal = UtilsMobile.imprimirInformacoesNaImagem(imagemPrincipalCompressao, file,
                    "");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imagemFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();
            String codificadoBase64 = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            // Same line-break stripping as for PDFs.
            codificadoBase64 = codificadoBase64.replace("\n", "").replace("\r", "");

            classeDocumentoEventos.setArquivo_binario(codificadoBase64);
            // A non-empty path is what later marks this entry as an image and gives it a ".jpg"
            // name.
            classeDocumentoEventos.setCaminhoArquivo(file.getPath());

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);

            fos.flush();
            fos.close();

            baos.close();

            return classeDocumentoEventos;
        } catch (Exception ex) {
            // On failure the method returns null after a toast;
            // adicionarDocumentoNaListaDocumentos then fails inside its own try and shows its own
            // toast.
            Toast.makeText(this, "Oops.. " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Fills the name, file type, vehicle, event and checklist ids, then appends to both lists so
     * the visible list and the saved list stay in step.
     */
    private void adicionarDocumentoNaListaDocumentos(ClasseDocumentoEventos classeDocumentoEventos) {
        try {
            // The extension is chosen by caminhoArquivo: images from
            // criarObjetoClasseDocumentoEventos have a path and get ".jpg", PDFs have none and get
            // ".pdf".
            if (!TextUtils.isEmpty(classeDocumentoEventos.getCaminhoArquivo())) {
                classeDocumentoEventos.setNome(UtilsMobile.montarNomeArquivoFormatoEscrita(String.valueOf(globals.consultarCodigoAssociacaoLoginUsuario()),
                        "eventos_app",
                        estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca(),
                        ".jpg"));
            } else {
                classeDocumentoEventos.setNome(UtilsMobile.montarNomeArquivoFormatoEscrita(String.valueOf(globals.consultarCodigoAssociacaoLoginUsuario()),
                        "eventos_app",
                        estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca(),
                        ".pdf"));
            }

            // The type is 1 for both images and PDFs.
            classeDocumentoEventos.setTipo_arquivo(1);
            classeDocumentoEventos.setId_veiculo(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo());
            classeDocumentoEventos.setId_evento(estruturaAuxiliarEvento.getId_evento());
            // Written with String.valueOf, matching the form onCreate filters on.
            classeDocumentoEventos.setId_checklistevento(String.valueOf(estruturaAuxiliarEvento.getDocumentoChecklistEventoSelecionado().getId()));

            listaTodosDocumentos.add(classeDocumentoEventos);
            listaDocumentosAtuais.add(classeDocumentoEventos);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possível ao gravar imagem na lista!", Toast.LENGTH_LONG).show();
        }
    }

    private void voltarParaTelaDeOpcoesAnexoImagem() {
        try {
            // The full list is written, so the attachments of other checklist items loaded in
            // onCreate are kept.
            String json = gson.toJson(listaTodosDocumentos);
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("imagemDocumento", json);
            // apply writes in the background, and the in-memory preferences see the new value at
            // once.
            editor.apply();

            // RESULT_OK tells the calling screen that the list was saved.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after every add or delete, so the save button becomes usable and takes the primary
     * color.
     */
    private void ativarBotaoSalvar() {
        try {
            binding.botaoSalvarAnexarImagemEvento.getBackground().mutate().setTint(corPrimaria);
            binding.botaoSalvarAnexarImagemEvento.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int idViewClicked = v.getId();
            if (idViewClicked == binding.constraintAnexarImagens.getId()) {
                // The limit counts only the current checklist item's attachments: with three
                // shown, the picker is not opened.
                if (listaDocumentosAtuais.size() < 3) {
                    abrirAlertaSelecaoOpcoesAnexo();
                } else {
                    UtilsMobile.mostrarAlertaTemporario(Toast.LENGTH_SHORT, "Limite de arquivos atingido.", this);
                }
            } else if (idViewClicked == binding.botaoSalvarAnexarImagemEvento.getId()) {
                voltarParaTelaDeOpcoesAnexoImagem();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void deletarDocumento(ClasseDocumentoEventos arquivo) {
        try {
            // contains and remove both use equals; the check leaves both lists untouched for an
            // object that is not on this screen.
            if (listaDocumentosAtuais.contains(arquivo)) {
                listaTodosDocumentos.remove(arquivo);
                listaDocumentosAtuais.remove(arquivo);
                binding.recyclerViewFotosTiradas.getAdapter().notifyDataSetChanged();

                ativarBotaoSalvar();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing beyond the superclass; the saved camera target is read back in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // With no photo started, ultimaFotoFile is null, Gson writes "null", and onCreate
            // reads it back as null.
            outState.putString("arquivo", new Gson().toJson(ultimaFotoFile));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Não foi possível salvar estado atual do APP.", Toast.LENGTH_SHORT).show();
        }
    }
}
