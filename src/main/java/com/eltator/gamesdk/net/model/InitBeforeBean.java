/*
 * Carries the answer read before the agreement is shown: data groups a one-time detail with linked
 * keywords, a deletion notice, the agreement tips and a list of permission prompts. Several parts
 * carry their own winSwitch int, which is stored but not interpreted here.
 * UserOnceDetailDTO.Keyword extends GameAgreementTips.Keyword without adding anything, so both
 * keyword lists hold the same name and url pairs and can be handled alike. No type here has a
 * setter.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The data read before the agreement: agreement texts, permission prompts and account
 * deletion notice.
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;
        private LogOutDetailDTO logoutDetail;
        private GameAgreementTips gameAgreementTips;
        /**
         * Each element pairs a prompt dialog with a title, a text and the array of permission
         * strings it covers; the list itself may be null when absent.
         */
        private List<Permissions> permissions;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public GameAgreementTips getGameAgreementTips() {
            return gameAgreementTips;
        }

        public List<Permissions> getPermissions() {
            return permissions;
        }

        public static class UserOnceDetailDTO {
            private int winSwitch;
            /**
             * Its elements are the subclass Keyword, so each can be passed wherever a
             * GameAgreementTips.Keyword is expected.
             */
            private List<Keyword> keyword;

            public int getWinSwitch() {
                return winSwitch;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            /** The same linked name as the agreement tips' keyword. */
            public static class Keyword extends GameAgreementTips.Keyword {
            }
        }

        public static class LogOutDetailDTO {
            private int winSwitch;
            private int type;
            private String gameTitle;
            private String gameText;
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public int getType() {
                return type;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getCommitText() {
                return commitText;
            }
        }

        public static class GameAgreementTips {
            private String title;
            private List<Keyword> keyword;

            public String getTitle() {
                return title;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            /**
             * Base keyword type; UserOnceDetailDTO.Keyword inherits its name and url unchanged, so
             * changing these fields changes the elements of both lists.
             */
            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        public static class Permissions {
            private Dialog dialog;
            private String title;
            private String content;
            /**
             * May be null or empty; getPermissions returns the array itself, so a caller that
             * writes into it changes this bean.
             */
            private String[] permissions;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String[] getPermissions() {
                return permissions;
            }

            public Dialog getDialog() {
                return dialog;
            }

            /**
             * Holds only a winSwitch flag for this prompt's dialog.
             */
            public static class Dialog {
                private int winSwitch;

                public int getWinSwitch() {
                    return winSwitch;
                }
            }
        }
    }
}
