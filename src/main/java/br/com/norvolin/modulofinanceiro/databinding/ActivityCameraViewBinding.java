/*
 * Typed access to the views of the activity_camera_view layout. An instance is obtained either by
 * inflating the layout or by binding an already inflated root. bind looks up each required child
 * id in a fixed order and throws at the first one missing, naming its resource. The root itself
 * doubles as the camera surface container, so two fields refer to the same view. Inflation never
 * attaches during the inflate call; when attachment is requested, the root is added to the parent
 * afterwards.
 */
package br.com.norvolin.modulofinanceiro.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norvolin.modulofinanceiro.R;

public final class ActivityCameraViewBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton botaoDescartarFoto;

  @NonNull
  public final AppCompatButton botaoFinalizar;

  @NonNull
  public final AppCompatButton botaoSalvarFoto;

  @NonNull
  public final AppCompatButton botaoTirarFoto;

  /**
   * Not looked up by id; bind assigns the root view itself, so this and rootView are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout cameraLayoutSurfaceView;

  @NonNull
  public final RelativeLayout constraintLayoutGuiaFoto;

  @NonNull
  public final ConstraintLayout fotoToolbar;

  @NonNull
  public final AppCompatImageView guiaMoldura;

  @NonNull
  public final AppCompatImageView imagemPreviewTemporaria;

  @NonNull
  public final AppCompatTextView legenda;

  @NonNull
  public final LinearLayoutCompat linearLayoutQuantidadeFotos;

  @NonNull
  public final LinearLayoutCompat linearLayoutSurface;

  @NonNull
  public final AppCompatTextView maxFotos;

  @NonNull
  public final AppCompatTextView minFotos;

  @NonNull
  public final AppCompatImageButton olho;

  @NonNull
  public final ProgressBar progressbarSalvarFoto;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final AppCompatTextView totalFotos;

  /**
   * Private, so instances come only from bind, and only after every required view has been found.
   */
  private ActivityCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton botaoDescartarFoto, @NonNull AppCompatButton botaoFinalizar,
      @NonNull AppCompatButton botaoSalvarFoto, @NonNull AppCompatButton botaoTirarFoto,
      @NonNull ConstraintLayout cameraLayoutSurfaceView,
      @NonNull RelativeLayout constraintLayoutGuiaFoto, @NonNull ConstraintLayout fotoToolbar,
      @NonNull AppCompatImageView guiaMoldura, @NonNull AppCompatImageView imagemPreviewTemporaria,
      @NonNull AppCompatTextView legenda, @NonNull LinearLayoutCompat linearLayoutQuantidadeFotos,
      @NonNull LinearLayoutCompat linearLayoutSurface, @NonNull AppCompatTextView maxFotos,
      @NonNull AppCompatTextView minFotos, @NonNull AppCompatImageButton olho,
      @NonNull ProgressBar progressbarSalvarFoto, @NonNull SurfaceView surfaceView,
      @NonNull AppCompatTextView totalFotos) {
    this.rootView = rootView;
    this.botaoDescartarFoto = botaoDescartarFoto;
    this.botaoFinalizar = botaoFinalizar;
    this.botaoSalvarFoto = botaoSalvarFoto;
    this.botaoTirarFoto = botaoTirarFoto;
    this.cameraLayoutSurfaceView = cameraLayoutSurfaceView;
    this.constraintLayoutGuiaFoto = constraintLayoutGuiaFoto;
    this.fotoToolbar = fotoToolbar;
    this.guiaMoldura = guiaMoldura;
    this.imagemPreviewTemporaria = imagemPreviewTemporaria;
    this.legenda = legenda;
    this.linearLayoutQuantidadeFotos = linearLayoutQuantidadeFotos;
    this.linearLayoutSurface = linearLayoutSurface;
    this.maxFotos = maxFotos;
    this.minFotos = minFotos;
    this.olho = olho;
    this.progressbarSalvarFoto = progressbarSalvarFoto;
    this.surfaceView = surfaceView;
    this.totalFotos = totalFotos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout parameters declared on the root in the XML are not
   * resolved against any container.
   */
  @NonNull
  public static ActivityCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so LayoutInflater returns the layout root rather than the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.activity_camera_view, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the exception after the block can name the view
    // that was not found.
    int id;
    // Labelled block: each failed lookup breaks out to the throw below. Reaching the return at its
    // end means every view was found.
    missingId: {
      id = R.id.botao_descartar_foto;
      // findChildViewById searches the root's descendants, not the root itself, so the root's own
      // id cannot satisfy any of these lookups.
      AppCompatButton botaoDescartarFoto = ViewBindings.findChildViewById(rootView, id);
      if (botaoDescartarFoto == null) {
        break missingId;
      }

      id = R.id.botao_finalizar;
      AppCompatButton botaoFinalizar = ViewBindings.findChildViewById(rootView, id);
      if (botaoFinalizar == null) {
        break missingId;
      }

      id = R.id.botao_salvar_foto;
      AppCompatButton botaoSalvarFoto = ViewBindings.findChildViewById(rootView, id);
      if (botaoSalvarFoto == null) {
        break missingId;
      }

      id = R.id.botao_tirarFoto;
      AppCompatButton botaoTirarFoto = ViewBindings.findChildViewById(rootView, id);
      if (botaoTirarFoto == null) {
        break missingId;
      }

      // A cast rather than a lookup; a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view exception.
      ConstraintLayout cameraLayoutSurfaceView = (ConstraintLayout) rootView;

      id = R.id.constraint_layout_guia_foto;
      RelativeLayout constraintLayoutGuiaFoto = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutGuiaFoto == null) {
        break missingId;
      }

      id = R.id.foto_toolbar;
      ConstraintLayout fotoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fotoToolbar == null) {
        break missingId;
      }

      id = R.id.guia_moldura;
      AppCompatImageView guiaMoldura = ViewBindings.findChildViewById(rootView, id);
      if (guiaMoldura == null) {
        break missingId;
      }

      id = R.id.imagemPreviewTemporaria;
      AppCompatImageView imagemPreviewTemporaria = ViewBindings.findChildViewById(rootView, id);
      if (imagemPreviewTemporaria == null) {
        break missingId;
      }

      id = R.id.legenda;
      AppCompatTextView legenda = ViewBindings.findChildViewById(rootView, id);
      if (legenda == null) {
        break missingId;
      }

      id = R.id.linear_layout_quantidade_fotos;
      LinearLayoutCompat linearLayoutQuantidadeFotos = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutQuantidadeFotos == null) {
        break missingId;
      }

      id = R.id.linear_layout_surface;
      LinearLayoutCompat linearLayoutSurface = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSurface == null) {
        break missingId;
      }

      id = R.id.max_fotos;
      AppCompatTextView maxFotos = ViewBindings.findChildViewById(rootView, id);
      if (maxFotos == null) {
        break missingId;
      }

      id = R.id.min_fotos;
      AppCompatTextView minFotos = ViewBindings.findChildViewById(rootView, id);
      if (minFotos == null) {
        break missingId;
      }

      id = R.id.olho;
      AppCompatImageButton olho = ViewBindings.findChildViewById(rootView, id);
      if (olho == null) {
        break missingId;
      }

      id = R.id.progressbar_salvar_foto;
      ProgressBar progressbarSalvarFoto = ViewBindings.findChildViewById(rootView, id);
      if (progressbarSalvarFoto == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.total_fotos;
      AppCompatTextView totalFotos = ViewBindings.findChildViewById(rootView, id);
      if (totalFotos == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and cameraLayoutSurfaceView are
      // passed the same instance.
      return new ActivityCameraViewBinding((ConstraintLayout) rootView, botaoDescartarFoto,
          botaoFinalizar, botaoSalvarFoto, botaoTirarFoto, cameraLayoutSurfaceView,
          constraintLayoutGuiaFoto, fotoToolbar, guiaMoldura, imagemPreviewTemporaria, legenda,
          linearLayoutQuantidadeFotos, linearLayoutSurface, maxFotos, minFotos, olho,
          progressbarSalvarFoto, surfaceView, totalFotos);
    }
    // getResourceName yields the full "package:type/name" form. If legenda were absent, the
    // message would end with the package name followed by ":id/legenda".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
