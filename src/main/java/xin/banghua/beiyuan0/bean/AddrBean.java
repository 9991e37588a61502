/*
 * Holds the parsed address tree: a list of provinces, each with a name and a list of cities that
 * carry only a name. The field names are the keys the parser matches, so renaming one stops it
 * from being read. Missing keys stay null.
 */
package xin.banghua.beiyuan0.bean;

import java.util.List;

/**
 * The provinces and their cities (assets/addr_china_selected.json), read with Gson.
 */
public class AddrBean {
    private List<ProvinceBean> provinceList;

    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    public static class ProvinceBean {
        private String province;
        private List<CityBean> citylist;

        public String getProvince() {
            return province;
        }

        public List<CityBean> getCitylist() {
            return citylist;
        }

        public static class CityBean {
            private String cityName;

            public String getCityName() {
                return cityName;
            }
        }
    }
}
