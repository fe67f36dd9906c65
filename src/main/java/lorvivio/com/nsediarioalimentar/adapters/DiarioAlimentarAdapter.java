package lorvivio.com.nsediarioalimentar.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.database.Agua;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.interfaces.OnClickItemRecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.util.CalendarUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;
import lorvivio.com.nsediarioalimentar.util.UtilEnum;

/**
 * Lists the diary entries in item_diario_alimentar rows, grouped under sticky day headers
 * (header_diario_alimentar) that show the day and its glasses of water. Entries of one day share
 * the same idHeader.
 */
public class DiarioAlimentarAdapter extends RecyclerView.Adapter<DiarioAlimentarAdapter.MyHolder>
        implements StickyRecyclerHeadersAdapter<DiarioAlimentarAdapter.HeaderHolder> {

    /*
     * Declaração das variáveis que serão utilizadas no adapter
     */
    private Activity activity; //Activity usada nos dialogs e nas operações do banco
    private LayoutInflater mLayoutInflater; //Variável que será utilizada para gerar o layout a partir do XML
    private List<DiarioAlimentar> lstDiarioAlimentar; //Lista do diário alimentar que será usada para popular a lista
    private OnClickItemRecyclerViewInterface interfaceClick; //Interface chamada quando um item for clicado
    private RecyclerViewInterface recyclerViewInterface; //Interface chamada quando a lista muda de tamanho

    /**
     * The adapter keeps its own list, so the caller's list is only read. Entries already present
     * (same id) are skipped, so a later addAll with the same list adds nothing.
     * @param activity
     * @param lstDiarioAlimentar
     */
    public DiarioAlimentarAdapter(Activity activity, List<DiarioAlimentar> lstDiarioAlimentar) {
        this.activity = activity;
        this.mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //inflando o layout
        this.lstDiarioAlimentar = new ArrayList<>();
        addAll(lstDiarioAlimentar);
    }

    public void setRecyclerViewInterface(RecyclerViewInterface recyclerViewInterface) {
        this.recyclerViewInterface = recyclerViewInterface;
    }

    public void setOnClickInterface(OnClickItemRecyclerViewInterface interfaceClick) {
        this.interfaceClick = interfaceClick;
    }

    /**
     * Insere os itens da lista que ainda não estão no adapter
     * @param lstDiario
     */
    public void addAll(List<DiarioAlimentar> lstDiario) {
        for (DiarioAlimentar objDiario : lstDiario) {
            insertItem(objDiario);
        }
        notifyDataSetChanged();
    }

    /**
     * Insere um item no final da lista, se ele ainda não estiver nela
     * @param objDiario
     */
    public void add(DiarioAlimentar objDiario) {
        if (insertItem(objDiario))
            notifyDataSetChanged();
    }

    /**
     * Returns false when an entry with the same id is already in the list. Entries that continue
     * a day begun on an earlier page come without water record, so they get the one of that day's
     * entries already in the list (delete and the header both need it).
     */
    private boolean insertItem(DiarioAlimentar objDiario) {
        for (DiarioAlimentar item : lstDiarioAlimentar) {
            if (item.getId() == objDiario.getId())
                return false;
        }

        if (objDiario.getObjAgua() == null) {
            for (DiarioAlimentar item : lstDiarioAlimentar) {
                if (item.getIdHeader() == objDiario.getIdHeader() && item.getObjAgua() != null) {
                    objDiario.setObjAgua(item.getObjAgua());
                    break;
                }
            }
        }

        lstDiarioAlimentar.add(objDiario);
        return true;
    }

    /**
     * Retorna um item através da posição
     * @param position
     * @return DiarioAlimentar
     */
    public DiarioAlimentar getItem(int position) {
        return lstDiarioAlimentar.get(position);
    }

    @Override
    public int getItemCount() {
        return lstDiarioAlimentar.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_diario_alimentar, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final DiarioAlimentar objDiario = lstDiarioAlimentar.get(position);

        holder.tvHora.setText(CalendarUtil.getHoraMin(objDiario.getDataHora()));
        holder.tvRefeicao.setText(objDiario.getRefeicao().getRefeicao());
        holder.civSentimento.setImageResource(UtilEnum.getImageResourceSentimento(activity, objDiario.getSentimento()));

        // The listeners capture the entry, not the position, so they stay right after removals.
        holder.llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interfaceClick != null)
                    interfaceClick.onClickItem(v, objDiario.getId());
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(objDiario);
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the entry (its foods, and the day's water when it was
     * the day's last entry). The row only leaves the list when the delete succeeded; on failure
     * deletarDiarioAlimentar has already shown its error toast.
     */
    private void showDeleteDialog(final DiarioAlimentar objDiario) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.title_excluir))
                .content(activity.getString(R.string.content_excluir))
                .positiveText(activity.getString(R.string.msg_button_positive))
                .negativeText(activity.getString(R.string.msg_button_negative))
                .iconRes(R.drawable.ic_delete)
                .maxIconSize(150)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        objDiario.setContext(activity);
                        if (objDiario.deletarDiarioAlimentar()) {
                            lstDiarioAlimentar.remove(objDiario);
                            notifyDataSetChanged();
                            if (recyclerViewInterface != null)
                                recyclerViewInterface.updateRecycler();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the dialog that sets the day's glasses of water and returns the count shown now. The
     * dialog answers later: a valid number is saved through Agua.update, every entry of that day
     * gets it and the headers are rebuilt. An empty or non-number answer shows an error and opens
     * the dialog again.
     * @param objAgua
     * @return int
     */
    public int showAguaDialog(final Agua objAgua) {
        if (objAgua == null)
            return 0;

        new MaterialDialog.Builder(activity)
                .title("Copos de água")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("Quantidade de copos", String.valueOf(objAgua.getQuantidade()), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .positiveText("OK")
                .negativeText("Cancelar")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String qtdeAgua = dialog.getInputEditText().getText().toString();
                        int quantidade;
                        try {
                            quantidade = Integer.parseInt(qtdeAgua);
                        } catch (NumberFormatException e) {
                            ToastCustom.showToast(activity.getString(R.string.msg_error_sem_quantidade_informado), activity, ToastCustom.ERROR);
                            showAguaDialog(objAgua);
                            return;
                        }

                        objAgua.setQuantidade(quantidade);
                        objAgua.update();

                        // Entries of the same day may hold other objects of the same water row.
                        for (DiarioAlimentar item : lstDiarioAlimentar) {
                            if (item.getObjAgua() != null && item.getObjAgua().getId() == objAgua.getId())
                                item.getObjAgua().setQuantidade(quantidade);
                        }
                        // The fragment rebuilds the cached headers on this notice.
                        notifyDataSetChanged();
                    }
                })
                .show();

        return objAgua.getQuantidade();
    }

    @Override
    public long getHeaderId(int position) {
        return lstDiarioAlimentar.get(position).getIdHeader();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = mLayoutInflater.inflate(R.layout.header_diario_alimentar, parent, false);
        return new HeaderHolder(v);
    }

    /**
     * The sticky header may be bound for any entry of the day, so the text comes from the day's
     * first entry in the list, the one that carries dataHeader.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        DiarioAlimentar objDiario = lstDiarioAlimentar.get(position);
        DiarioAlimentar objHeader = objDiario;
        for (DiarioAlimentar item : lstDiarioAlimentar) {
            if (item.getIdHeader() == objDiario.getIdHeader()) {
                objHeader = item;
                break;
            }
        }

        String dataHeader = objHeader.getDataHeader();
        // Only entries continuing a day from an earlier page lack it, when that day's first
        // entries were deleted.
        if (dataHeader == null || dataHeader.equals(""))
            dataHeader = CalendarUtil.getDescricaoCurrentDay(CalendarUtil.getDaysOfCurrentWeek(activity), objDiario.getDataHora());

        holder.tvDataHeader.setText(dataHeader);
        Agua objAgua = objHeader.getObjAgua();
        holder.tvAguaHeader.setText(String.valueOf(objAgua != null ? objAgua.getQuantidade() : 0));
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public LinearLayout llRow;
        public TextView tvHora, tvRefeicao;
        public CircleImageView civSentimento;
        public ImageView ivDelete;

        public MyHolder(View v) {
            super(v);
            this.llRow = (LinearLayout) v.findViewById(R.id.ll_row_diario_alimentar);
            this.tvHora = (TextView) v.findViewById(R.id.tv_hora_diario);
            this.tvRefeicao = (TextView) v.findViewById(R.id.tv_refeicao_diario);
            this.civSentimento = (CircleImageView) v.findViewById(R.id.civ_sentimento_diario);
            this.ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView tvDataHeader, tvAguaHeader;

        public HeaderHolder(View v) {
            super(v);
            this.tvDataHeader = (TextView) v.findViewById(R.id.tv_data_header);
            this.tvAguaHeader = (TextView) v.findViewById(R.id.tv_agua_header);
        }
    }
}
