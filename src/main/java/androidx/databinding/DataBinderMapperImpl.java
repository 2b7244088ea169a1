package androidx.databinding;

/**
 * What the data binding compiler generates into the app: DataBindingUtil loads this class by name and
 * asks it for the app's bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registers the app package's mapper, so its layouts resolve through this merged mapper.
        addMapper(new com.selvazo.dating.DataBinderMapperImpl());
    }
}
