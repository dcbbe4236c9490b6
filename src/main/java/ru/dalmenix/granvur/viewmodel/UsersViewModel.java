/*
 * Backs a users screen: the rows of the users table and one UserViewModel for the user being
 * edited. The table list keeps one instance for its whole life, and refreshing it replaces the
 * contents in place.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.UsersDto;

public class UsersViewModel {

    private final ObservableList<UsersDto> tableRowsData;
    private final UserViewModel userViewModel;

    public UsersViewModel(List<UsersDto> tableRowsData) {
        // Builds a new observable list holding the given rows.
        this.tableRowsData = FXCollections.observableArrayList(tableRowsData);
        this.userViewModel = new UserViewModel();
    }

    public void updateTableRowsData(List<UsersDto> tableRowsData) {
        // Clears and refills the same list so a table bound to it updates.
        this.tableRowsData.clear();
        this.tableRowsData.addAll(tableRowsData);
    }

    public ObservableList<UsersDto> getTableRowsData() {
        return this.tableRowsData;
    }

    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

}
