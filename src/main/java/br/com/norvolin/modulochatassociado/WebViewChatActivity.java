/*
 * Hosts a chat page inside a WebView and passes the page's file-upload requests to Android
 * pickers. onCreate runs three setup steps in order. capturarComponentesTelas reads the views and
 * the ConfiguracoesChat extra and picks linkChat. setarToolbar styles the toolbar.
 * configurarDadosChat loads linkChat with JavaScript and DOM storage on. When the page asks for a
 * file, the WebChromeClient stores its callback in uploadMensagens and opens a chooser;
 * onActivityResult later answers that callback with the picked or captured Uris and clears it,
 * with pathUriImagem shared between them as the camera output.
 */
package br.com.norvolin.modulochatassociado;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.Globals;

import java.io.File;
import java.io.InputStream;

public class WebViewChatActivity extends BaseActivity {
	private WebView webviewChat;
	private Toolbar toolbar;
	private AppCompatTextView textoTituloActivity;
	private ConfiguracoesChat configuracoesChat;
	private ProgressDialog progressDialog;
	private String linkChat, codigoAssociacao;
	private ValueCallback<Uri> uploadMensagem;
	private ValueCallback<Uri[]> uploadMensagens;
	/**
	 * Request code that ties onActivityResult back to the chooser started in openImageChooser;
	 * results with any other code are ignored there.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * FileProvider Uri of the file the camera intent writes to, reused as the upload result when
	 * the camera returns no data.
	 */
	private Uri pathUriImagem = null;
	private Globals globals;


	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_chat);
		try {
			// corPrimaria comes from BaseActivity. Each setup step below catches its own
			// exceptions, so a failure in one does not stop the later ones.
			getWindow().setStatusBarColor(corPrimaria);

			// inicia capturando as views
			capturarComponentesTelas();
			// defindo algumas caracteristicas da toolbar
			setarToolbar();
			// define os dados relacionados ao chat
			configurarDadosChat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void capturarComponentesTelas() {
		try {
			webviewChat = findViewById(R.id.webviewChat);
			toolbar = findViewById(R.id.toolbar_modal);
			textoTituloActivity = findViewById(R.id.text_title_activity_modal);
			globals = new Globals(this);
			configuracoesChat = new ConfiguracoesChat();

			progressDialog = new ProgressDialog(this, 0);
			progressDialog.setMessage("Aguarde\nCarregando chat...");

			Intent intent = getIntent();
			// Without extras, configuracoesChat stays the empty instance created above and
			// linkChat stays null.
			if (intent.getExtras() != null) {
				configuracoesChat = (ConfiguracoesChat) intent.getSerializableExtra("configuracao");
				// A missing link selects the bundled local page, named from the association code
				// in Globals; for code 12 the asset is html/index_12.html.
				if (configuracoesChat.getLinkChat() == null) {

					ControladorLogs.Companion.inicializar(this);
					ControladorLogs.Companion.gravarAcesso(UrlSessao.ChatJivoChat);
					// Shown only on the local-page path; MyWebViewClient.onPageFinished dismisses
					// it.
					progressDialog.show();
					codigoAssociacao = String.valueOf(globals.consultarCodigoAssociacaoPadrao());
					// abre o asset apenas para confirmar que o html da associacao existe
					AssetManager assetManager = getResources().getAssets();
					// open throws if the asset is absent, which jumps to the catch before linkChat
					// is set.
					InputStream stream = assetManager.open("html/index_" + codigoAssociacao + ".html");
					linkChat = "file:///android_asset/html/index_" + codigoAssociacao + ".html";
				} else {
					ControladorLogs.Companion.inicializar(this);
					ControladorLogs.Companion.gravarAcesso(UrlSessao.ChatEzChat);
					configuracoesChat = (ConfiguracoesChat) intent.getSerializableExtra("configuracao");
					// Otherwise the link given in the configuration is loaded as is.
					linkChat = configuracoesChat.getLinkChat();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setarToolbar() {
		try {
			setSupportActionBar(toolbar);
			String titulo = "Chat Online";
			try {
				// If any step of this lookup throws, the default title is kept; finally sets
				// whichever value titulo ended with.
				titulo = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CHATONLINE().DescricaoApp;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				textoTituloActivity.setText(titulo);
			}

			findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
			// The back arrow goes through onBackPressed, which also finishes the activity.
			toolbar.setNavigationOnClickListener(view -> onBackPressed());
			toolbar.setBackgroundColor(corPrimaria);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configurarDadosChat() {
		try {
			// The client is set before loadUrl, so the first page's finish event reaches
			// onPageFinished and can dismiss the dialog.
			webviewChat.setWebViewClient(new MyWebViewClient());
			webviewChat.getSettings().setJavaScriptEnabled(true);
			webviewChat.getSettings().setDomStorageEnabled(true);
			webviewChat.loadUrl(linkChat);
			webviewChat.forceLayout();
			webviewChat.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
												 FileChooserParams fileChooserParams) {
					// Keeps the page's callback so onActivityResult can answer it; returning true
					// tells the WebView the request is handled and the callback will be called
					// later.
					uploadMensagens = filePathCallback;
					openImageChooser();
					return true;
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SdCardPath")
	private void openImageChooser() {
		try {
			// Builds a camera target such as Pictures/FolderName/IMG_<current millis>.jpg, unique
			// per millisecond, and exposes it through FileProvider with the package name as
			// authority.
			File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File imageStorageDir = new File(pictureFolder, "FolderName");
			if (!imageStorageDir.exists())
				imageStorageDir.mkdirs();
			File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
			pathUriImagem = FileProvider.getUriForFile(this, getPackageName(), file);

			final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pathUriImagem);

			// The chooser offers any openable file type, with the camera capture added as an extra
			// initial option.
			final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			Intent chooserIntent = Intent.createChooser(i, "Selecione uma opção:");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
			startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// With no pending callback there is nothing to answer, so the result is dropped.
			if (null == uploadMensagem && null == uploadMensagens)
				return;
			// The single-Uri callback is checked first; only one of the two handlers runs per
			// result.
			if (uploadMensagem != null) {
				this.handleUploadMessage(requestCode, resultCode, intent);
			} else if (uploadMensagens != null) {
				this.handleUploadMessages(requestCode, resultCode, intent);
			}
		}
	}

	private void handleUploadMessage(int requestCode, int resultCode, Intent intent) {
		Uri result = null;
		// Any result other than RESULT_OK answers null; a null intent is taken to mean the camera
		// wrote straight to pathUriImagem.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (intent == null) {
					result = pathUriImagem;
				} else {
					result = intent.getData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared after answering so the callback is used only once.
		uploadMensagem.onReceiveValue(result);
		uploadMensagem = null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleUploadMessages(int requestcode, int resultCode, Intent intent) {
		// results stays null on cancel, which the WebView reads as no file chosen.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (intent != null) {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					// Multiple selection arrives as ClipData, one Uri per item.
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					// A data string replaces the ClipData list when both exist; two clip items
					// plus a data string yield a one-element array.
					if (dataString != null)
						results = new Uri[]{Uri.parse(dataString)};
				}
				// No intent, or an intent with neither field, is treated as a camera capture and
				// returns the prepared file Uri.
				if (results == null) {
					results = new Uri[]{pathUriImagem};
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nulling the callback after answering makes onActivityResult drop a repeated result.
		uploadMensagens.onReceiveValue(results);
		uploadMensagens = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links starting with http or https open in an external app via ACTION_VIEW, any
			// failure to start it is swallowed, and returning true keeps the WebView from
			// navigating.
			if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(i);
				} catch (Exception e) {
					// Do nothing
				}
				return true;
			} else {
				// Other schemes, such as the file asset pages, load inside this WebView.
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				// Runs on every page finish; the check keeps later pages from dismissing a dialog
				// that is already closed or was never shown.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This overload fires for any failed resource, not only the main page, so a toast can
			// appear for a missing sub-resource.
			Toast.makeText(WebViewChatActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

}
