package br.com.norvolin.moduloassistenciaaid.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The answers of a checklist question in the spinner; getItem gives the answer's text. */
public class AdapterListaRespostasCheckList extends ArrayAdapter<String> {

    public AdapterListaRespostasCheckList(Context context, List<String> respostas) {
        // The closed spinner shows simple_spinner_item; the open list uses the dropdown layout set
        // below.
        super(context, android.R.layout.simple_spinner_item, respostas);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
