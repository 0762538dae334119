package androidx.databinding;

/** Hand-written stand-in for the class the data binding compiler generates; DataBindingUtil instantiates it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new garvovex.salud.DataBinderMapperImpl());
    }
}
