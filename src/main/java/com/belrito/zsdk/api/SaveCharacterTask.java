/*
 * Records the player's current character in GameConfigManager, then reports it to the server with
 * a blocking call. The call is made only when both ids are present, and its response is ignored.
 */
package com.belrito.zsdk.api;

import android.text.TextUtils;

import com.belrito.zsdk.component.GameConfigManager;
import com.belrito.zsdk.model.CharacterInfo;
import com.belrito.zsdk.network.AsyncTaskCoroutine;
import com.belrito.zsdk.network.RestfulApi;

import java.io.IOException;

public class SaveCharacterTask extends AsyncTaskCoroutine<Void, Void> {
    private String roleId;
    private String areaId;
    private String roleName;
    private String areaName;

    /**
     * Arguments come area first, then role, while saveCharacter takes role first; keep both orders
     * straight when changing either.
     */
    public SaveCharacterTask(String areaId,String areaName, String roleId, String roleName) {
        this.roleId = roleId;
        this.areaId = areaId;
        this.roleName = roleName;
        this.areaName = areaName;
    }

    @Override
    public Void doInBackground(Void... voids) {

        try {
            CharacterInfo characterInfo = new CharacterInfo();
            characterInfo.setAreaId(areaId);
            characterInfo.setAreaName(areaName);
            characterInfo.setRoleId(roleId);
            characterInfo.setRoleName(roleName);
            GameConfigManager.getInstance().setCharacterInfo(characterInfo);
            // The local copy is already saved when this returns early; TextUtils.isEmpty treats
            // null and "" alike, so either missing id skips only the network call.
            if (TextUtils.isEmpty(areaId) || TextUtils.isEmpty(roleId)) {
                return null;
            }
            RestfulApi.getInstance().saveCharacter(roleId, areaId, roleName, areaName).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
