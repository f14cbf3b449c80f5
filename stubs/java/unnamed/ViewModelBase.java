// Stands in for androidx-lifecycle's ViewModel.
package unnamed;

public abstract class ViewModelBase {
}
