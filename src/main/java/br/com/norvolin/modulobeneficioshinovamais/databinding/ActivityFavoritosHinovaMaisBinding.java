/*
 * Binds the favorites layout, whose only required child is a RecyclerView, to a holder with a
 * typed reference to it. inflate builds the view tree and hands its root to bind. bind finds the
 * RecyclerView by id and either wraps it together with the root or throws a NullPointerException
 * naming the missing id.
 */
package br.com.norvolin.modulobeneficioshinovamais.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.norvolin.modulobeneficioshinovamais.R;

public final class ActivityFavoritosHinovaMaisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewTodasOrganizacoes;

  private ActivityFavoritosHinovaMaisBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewTodasOrganizacoes) {
    this.rootView = rootView;
    this.recyclerViewTodasOrganizacoes = recyclerViewTodasOrganizacoes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritosHinovaMaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritosHinovaMaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, so bind
    // receives the right view while the parent's layout params still apply. Attaching is then done
    // by hand.
    View root = inflater.inflate(R.layout.activity_favoritos_hinova_mais, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritosHinovaMaisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.recyclerViewTodasOrganizacoes;
      RecyclerView recyclerViewTodasOrganizacoes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTodasOrganizacoes == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view tree whose root is another type
      // fails with ClassCastException.
      return new ActivityFavoritosHinovaMaisBinding((ConstraintLayout) rootView,
          recyclerViewTodasOrganizacoes);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
