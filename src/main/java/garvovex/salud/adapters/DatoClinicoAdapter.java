/*
 * Lists the recorded values of one DatoClinico, one row per value showing its text and a
 * dd/MM/yyyy date. setData swaps the source and refreshes the list, and getView recycles rows
 * through a ViewHolder that renders each value. A value is a ;-separated string whose pieces are
 * option ids, turned into option names one per line. When no name is found it falls back to the
 * raw pieces.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.OpcionDatoClinico;
import garvovex.salud.clases.ValorDatoClinico;

public class DatoClinicoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private DatoClinico mDatoClinico;
    /**
     * Uses the default locale and is shared by every row.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public DatoClinicoAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    public void setData(DatoClinico mDatoClinico){
        this.mDatoClinico = mDatoClinico;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        // No data gives zero rows, so getItem is not reached before setData.
        return(mDatoClinico==null)?0:mDatoClinico.getValores().size();
    }

    @Override
    public ValorDatoClinico getItem(int position){
        return mDatoClinico.getValores().get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        // A fresh row is inflated only when no recycled one is offered; otherwise its stored
        // holder is reused.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_datoclinico, parent, false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder=(ViewHolder) convertView.getTag();
        }

        holder.setValor(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        public TextView  mValue, mDate;

        public ViewHolder(View item){
            mValue = (TextView) item.findViewById(R.id.item_MisDatos_1_simple__txtValor);
            mDate = (TextView) item.findViewById(R.id.item_MisDatos_1_simple__txtFecha);
            mValue.setSingleLine(false);
        }

        public void setValor(ValorDatoClinico valorDatoClinico){
            mValue.setText(getValorDatoClinicoValue(valorDatoClinico));
            // A null or unformattable date leaves the date blank instead of failing the row.
            try{
                mDate.setText(mSimpleDateFormat.format(valorDatoClinico.getFecha()));
            } catch(Exception e){
                mDate.setText("");
            }
        }

        private String getValorDatoClinicoValue(ValorDatoClinico valor){
            List<String> valores = getStringByValorDatoClinico(valor);
            // For example, value "2;9" where only option 2 exists shows that option's name alone;
            // if neither id matches, it shows "2" and "9" on two lines.
            if(valores.size()==0&&valor.getValue()!=null&&valor.getValue()
                                                                .length()>0){
                String[] items = valor.getValue()
                                      .split(";");
                String resultado = "";
                for(String item : items){
                    if(resultado.length()>0) resultado+="\n";
                    resultado+=item;
                }

                return resultado;
            }

            // Calls the List overload, which joins the names with line breaks.
            return getStringByValorDatoClinico(valores);
        }

        private String getStringByValorDatoClinico(List<String> valores){
            String resultado = "";

            if(valores!=null){
                for(String item : valores){
                    if(resultado.length()>0) resultado+="\n";
                    resultado+=item;
                }
            }

            return resultado;
        }

        private List<String> getStringByValorDatoClinico(ValorDatoClinico valor){
            List<String> valores = new ArrayList<>();
            String[] items = (valor!=null&&valor.getValue()!=null)?valor.getValue()
                                                                        .split(";"):null;

            if(items!=null){
                for(String item : items){
                    try{
                        // Non-numeric pieces are logged and skipped, and an id that matches
                        // several options adds each name.
                        int id = Integer.parseInt(item);
                        for(OpcionDatoClinico opcion : mDatoClinico.getOpcionesDatoClinico()
                                                                    .getListaOpcionesDatoClinico()){
                            if(opcion.getIdOpcionDatoClinico()==id){
                                valores.add(opcion.getNombre());
                            }
                        }
                    } catch(Exception e){
                        System.err.println("No se puede parsear "+item+" a entero");
                    }
                }
            }

            return valores;
        }
    }
}
