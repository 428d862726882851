/*
 * Carries the login result and service endpoints that CacheManager builds from terminal.json
 * through GsonUtils.fromJson2 and keeps as its terminal. Every field is public and mutable, and
 * the endpoints come in numbered pairs or triples such as AAASrvAddress to AAASrvAddress3.
 * toString prints most of them for logging.
 */
package com.lanvezo.ott.cache;

public class TerminalInfo
{
    /**
     * Identity and credential values of the terminal; like every string here they are null until
     * filled from the cache file.
     */
    public String UserToken;
    public String ServerAuth;
    public String UserID;
    public String UserGroup;
    public String UserGroup2;
    /**
     * Endpoint addresses; the numbered variants are separate fields, and this class has no
     * ordering or fallback logic between them.
     */
    public String AAASrvAddress;
    public String AAASrvAddress2;
    public String AAASrvAddress3;
    public String EpgSrvAddress;
    public String EpgSrvAddress2;
    public String PlaySrvAddress;
    public String PlaySrvAddress2;
    public String UpgradeSrvAddress;
    public String UpgradeSrvAddress2;
    public String IMGSrvAddress;
    public String IMGSrvAddress2;
    public String LogAddress;
    public String LogAddress2;
    public String MarketAddress;
    public String MarketAddress2;
    public String DefaultLauncherAction;
    public String DefaultLauncherParam;
    public String OperAAASrvAddress;
    public String OperAAASrvAddress2;
    public String OperAAASrvAddress3;
    public String ModuleAddress;
    public String ModuleAddress2;
    public String MsgSrvAddress;
    public String MsgSrvAddress2;
    public String PayAgentAddress;
    public String PayAgentAddress2;
    public String SmallThirdAddress;
    public String SmallThirdAddress2;
    public String ServiceAddress;
    public String DRMSrvAddress;
    public String DRMSrvAddress2;
    public String DTAlogAddress;
    public String DTAlogAddress2;
    /**
     * Boxed so an absent value stays null, unlike BindStatus and BindTimeout, which always hold a
     * number.
     */
    public Integer ForcedUpgrade;
    /**
     * Starts at 0 both here and in the constructor.
     */
    public int BindStatus = 0;
    /**
     * Defaults to 30; no unit is fixed anywhere in this class.
     */
    public int BindTimeout = 30;
    /**
     * Kept as strings; nothing in this class parses them into time values.
     */
    public String CurrentTime = null;
    public String ElapsedTime = null;
    /**
     * Spare string slots, which toString does not print.
     */
    public String Extra1 = null;
    public String Extra2 = null;
    public String Extra3 = null;
    
    /**
     * Re-assigns the same defaults the field initializers already gave. A new instance therefore
     * has every string and ForcedUpgrade null, BindStatus 0 and BindTimeout 30.
     */
    public TerminalInfo()
    {
        this.UserToken = null;
        this.ServerAuth = null;
        this.UserID = null;
        this.UserGroup = null;
        this.UserGroup2 = null;
        this.AAASrvAddress = null;
        this.AAASrvAddress2 = null;
        this.AAASrvAddress3 = null;
        this.EpgSrvAddress = null;
        this.EpgSrvAddress2 = null;
        this.PlaySrvAddress = null;
        this.PlaySrvAddress2 = null;
        this.UpgradeSrvAddress = null;
        this.UpgradeSrvAddress2 = null;
        this.IMGSrvAddress = null;
        this.IMGSrvAddress2 = null;
        this.LogAddress = null;
        this.LogAddress2 = null;
        this.MarketAddress = null;
        this.MarketAddress2 = null;
        this.DefaultLauncherAction = null;
        this.DefaultLauncherParam = null;
        this.OperAAASrvAddress = null;
        this.OperAAASrvAddress2 = null;
        this.OperAAASrvAddress3 = null;
        this.ModuleAddress = null;
        this.ModuleAddress2 = null;
        this.MsgSrvAddress = null;
        this.MsgSrvAddress2 = null;
        this.PayAgentAddress = null;
        this.PayAgentAddress2 = null;
        this.SmallThirdAddress = null;
        this.SmallThirdAddress2 = null;
        this.ServiceAddress = null;
        this.DRMSrvAddress = null;
        this.DRMSrvAddress2 = null;
        this.DTAlogAddress = null;
        this.DTAlogAddress2 = null;
        this.ForcedUpgrade = null;
        this.BindStatus = 0;
        this.BindTimeout = 30;
        this.CurrentTime = null;
        this.ElapsedTime = null;
        this.Extra1 = null;
        this.Extra2 = null;
        this.Extra3 = null;
    }
    
    /**
     * Prints fields in its own order rather than declaration order and leaves out Extra1 to
     * Extra3. Null values print as the text null, so an empty instance begins
     * Terminal{UserToken='null', ServerAuth='null' and shows BindTimeout=30 without quotes.
     */
    @Override
    public String toString()
    {
        StringBuilder localStringBuilder = new StringBuilder().append("Terminal{UserToken='").append(this.UserToken).append('\'').append(", ServerAuth='").append(this.ServerAuth).append('\'').append(", UserID='").append(this.UserID).append('\'').append(", UserGroup='").append(this.UserGroup).append('\'').append(", AAASrvAddress='").append(this.AAASrvAddress).append('\'').append(", AAASrvAddress2='").append(this.AAASrvAddress2).append('\'').append(", EpgSrvAddress='").append(this.EpgSrvAddress).append('\'').append(", EpgSrvAddress2='").append(this.EpgSrvAddress2).append('\'').append(", PlaySrvAddress='").append(this.PlaySrvAddress).append('\'').append(", PlaySrvAddress2='").append(this.PlaySrvAddress2).append('\'').append(", UpgradeSrvAddress='").append(this.UpgradeSrvAddress).append('\'').append(", UpgradeSrvAddress2='").append(this.UpgradeSrvAddress2).append('\'').append(", IMGSrvAddress='").append(this.IMGSrvAddress).append('\'').append(", ServiceAddress='").append(this.ServiceAddress).append('\'').append(", DRMSrvAddress='").append(this.DRMSrvAddress).append('\'').append(", DRMSrvAddress2='").append(this.DRMSrvAddress2).append('\'').append(", DTAlogAdress='").append(this.DTAlogAddress).append('\'').append(", DTAlogAdress2='").append(this.DTAlogAddress2).append('\'').append(", ForcedUpgrade=").append(this.ForcedUpgrade).append(", UserGroup2='").append(this.UserGroup2).append('\'').append(", LogAddress='").append(this.LogAddress).append('\'').append(", LogAddress2='").append(this.LogAddress2).append('\'').append(", SmallThirdAddress='").append(this.SmallThirdAddress).append('\'').append(", SmallThirdAddress2='").append(this.SmallThirdAddress2).append('\'').append(", AAASrvAddress3='").append(this.AAASrvAddress3).append('\'').append(", IMGSrvAddress2='").append(this.IMGSrvAddress2).append('\'').append(", OperAAASrvAddress='").append(this.OperAAASrvAddress).append('\'').append(", OperAAASrvAddress2='").append(this.OperAAASrvAddress2).append('\'').append(", OperAAASrvAddress3='").append(this.OperAAASrvAddress3).append('\'').append(", ModuleAddress='").append(this.ModuleAddress).append('\'').append(", ModuleAddress2='").append(this.ModuleAddress2).append('\'').append(", MsgSrvAddress='").append(this.MsgSrvAddress).append('\'').append(", MsgSrvAddress2='").append(this.MsgSrvAddress2).append('\'').append(", BindStatus=").append(this.BindStatus).append(", BindTimeout=").append(this.BindTimeout).append(", PayAgentAddress='").append(this.PayAgentAddress).append('\'').append(", PayAgentAddress2='").append(this.PayAgentAddress2).append('\'').append(", MarketAddress='").append(this.MarketAddress).append('\'').append(", MarketAddress2='").append(this.MarketAddress2).append('\'').append(", DefaultLauncherAction='").append(this.DefaultLauncherAction).append('\'').append(", DefaultLauncherParam='").append(this.DefaultLauncherParam).append('\'').append(", CurrentTime='").append(this.CurrentTime).append('\'').append(", ElapsedTime='").append(this.ElapsedTime).append('\'').append('}');
        String str = localStringBuilder.toString();
        return str;
    }
    
    /**
     * Has no body, so the values CacheManager holds after initCache are left as they are.
     */
    public void reset()
    {
    }
}
