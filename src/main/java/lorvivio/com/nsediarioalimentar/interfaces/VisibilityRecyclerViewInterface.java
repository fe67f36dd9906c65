package lorvivio.com.nsediarioalimentar.interfaces;

//Interface para a view quando não existirem itens no recycle view
public interface VisibilityRecyclerViewInterface {

    /**
     * The int is the visibility value for the view shown when the list is empty.
     */
    void setVisibilityRecyclerView(int valueVisibility);

}
