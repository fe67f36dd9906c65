/*
 * Feeds a RecyclerView with one row per sentiment description string, each showing a round image
 * and the text. At bind time each string is turned into an EnumSentimentos through UtilEnum, using
 * the stored context cast to Activity. A row click hands that enum to the interface registered
 * with setRecyclerInterface, and clicks do nothing until one is registered.
 */
package lorvivio.com.nsediarioalimentar.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;
import lorvivio.com.nsediarioalimentar.util.UtilEnum;

public class SentimentosAdapter extends RecyclerView.Adapter<SentimentosAdapter.MyHolder> {
    private LayoutInflater mLayoutInflater; //variável that infla o XML
    private RecyclerViewInterfaceCustom recyclerInterface; //interface to click item
    private ArrayList<String> lstSentimentos; //lista de sentimentos a ser utilizada
    /**
     * Kept only for the UtilEnum lookups in onBindViewHolder, which cast it to Activity, so the
     * adapter must be built with an Activity or binding throws ClassCastException.
     */
    private Context context;

    public SentimentosAdapter(Context context, ArrayList<String> lstSentimentos){
        this.lstSentimentos = lstSentimentos;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //inflando o layout
        this.context = context;
    }

    public void setRecyclerInterface(RecyclerViewInterfaceCustom interfaceClick) {
        this.recyclerInterface = interfaceClick;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cria um novo objeto(View) para um item da lista (ListView)
        // onde inicializaremos cada componente da lista.

        View v = mLayoutInflater.inflate(R.layout.item_row_sentimento, parent, false);

        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The enum is resolved once per bind and captured as final, so the listener below reports
        // the sentiment matching this row's string without reading the list again when clicked.
        final EnumSentimentos enumSentimentos = UtilEnum.getEnumSentimentosByDescricao(lstSentimentos.get(position), (Activity) context);

        holder.civSentimento.setImageResource(UtilEnum.getImageResourceSentimento((Activity) context, enumSentimentos));
        holder.tvSentimento.setText(lstSentimentos.get(position));
        // A new listener replaces the old one on every bind, so a recycled holder never reports
        // the sentiment of the row it showed before.
        holder.rlSentimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(enumSentimentos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return lstSentimentos.size();
    }

    /**
     * The null check means a click that comes before setRecyclerInterface is simply ignored
     * instead of failing.
     */
    private void onClickItem(EnumSentimentos enumSentimentos) {
    if (recyclerInterface != null){
        recyclerInterface.onClickItem(enumSentimentos);
    }
}

    public class MyHolder extends RecyclerView.ViewHolder {
        public CircleImageView civSentimento;
        public TextView tvSentimento;
        public RelativeLayout rlSentimento; //Holder para o layout da linha do sentimento

        public MyHolder(View v) {
            super(v);
            this.civSentimento = (CircleImageView) v.findViewById(R.id.cv_row_sentimento);
            this.tvSentimento = (TextView) v.findViewById(R.id.tv_row_sentimento);
            this.rlSentimento = (RelativeLayout) v.findViewById(R.id.rl_row_sentimento);
        }
    }
}
