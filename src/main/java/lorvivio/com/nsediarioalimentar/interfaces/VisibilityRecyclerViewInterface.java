package lorvivio.com.nsediarioalimentar.interfaces;

//Interface para a view quando não existirem itens no recycle view
public interface VisibilityRecyclerViewInterface {

    /**
     * The int is the number of items now in the list; 0 shows the view for an empty list.
     */
    void setVisibilityRecyclerView(int numberData);

}
